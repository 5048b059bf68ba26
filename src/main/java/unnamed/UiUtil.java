package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drawing, font and date helpers.
public final class UiUtil {
    // the application font, see Settings.getFont()
    public static Font font = null;

    public static void setFont(int face, int style, int size) {
        font = Font.getFont(face, style, size);
    }

    // an image filled with one ARGB colour
    public static Image createImage(int w, int h, int argb) {
        // Every pixel gets the same value; w * h must fit in an int.
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argb;
        }
        // processAlpha true keeps the alpha byte of argb.
        return Image.createRGBImage(pixels, w, h, true);
    }

    // a shadow strip along the right and bottom edges
    public static void drawShadow(Graphics g, int x, int y, int w, int h, int size, int argb) {
        // Graphics colours have no alpha, so the shadow is drawn opaque.
        g.setColor(argb & 0xFFFFFF);
        // Both strips are shifted by size: for a 10 x 10 box at 0,0 with size 2 the right strip
        // covers x 10-11, y 2-11 and the bottom one x 2-9, y 10-11.
        g.fillRect(x + w, y + size, size, h);
        g.fillRect(x + size, y + h, w - size, size);
    }

    public static int ascent(Font f) {
        return f.getBaselinePosition();
    }

    // extra pixels above a font's ascent: MIDP fonts have none
    public static int fontPadding(int face, int style, int size) {
        // The arguments are not used.
        return 0;
    }

    // a circle of diameter size centred at cx, cy
    public static void drawRadio(Graphics g, int cx, int cy, int size, int colour, boolean filled) {
        g.setColor(colour);
        if (filled) {
            // size / 2 rounds down: size 5 at cx 10 gives a box from 8 to 12.
            g.fillArc(cx - size / 2, cy - size / 2, size, size, 0, 360);
        } else {
            g.drawArc(cx - size / 2, cy - size / 2, size, size, 0, 360);
        }
    }

    // a rectangle outline thickness pixels wide
    public static void drawFrame(Graphics g, int x, int y, int w, int h, int thickness, int colour) {
        g.setColor(colour);
        for (int i = 0; i < thickness; i++) {
            // drawRect covers w + 1 pixels, hence the -1; each pass moves one pixel in and two
            // narrower.
            g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
        }
    }

    // a triangle in a size x size box pointing to Graphics.BOTTOM, TOP, LEFT or RIGHT
    public static void drawMark(Graphics g, int x, int y, int size, int colour, int direction) {
        int right = x + size - 1;
        int bottom = y + size - 1;
        int midX = x + size / 2;
        int midY = y + size / 2;
        g.setColor(colour);
        switch (direction) {
            case Graphics.BOTTOM:
                g.fillTriangle(x, y, right, y, midX, bottom);
                break;
            case Graphics.TOP:
                g.fillTriangle(x, bottom, right, bottom, midX, y);
                break;
            case Graphics.LEFT:
                g.fillTriangle(right, y, right, bottom, x, midY);
                break;
            // Any other direction value, not only RIGHT, points right.
            default:
                g.fillTriangle(x, y, x, bottom, right, midY);
                break;
        }
    }

    // "yyyy-MM-dd" to a date at midnight, null if it isn't one
    public static Date parseDate(String s) {
        try {
            // Checked before charAt so a short string gives null instead of throwing; a null
            // string throws inside the try and also gives null.
            if (s.length() != 10 || s.charAt(4) != '-' || s.charAt(7) != '-') {
                return null;
            }
            // Midnight in the default time zone.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, Integer.parseInt(s.substring(0, 4)));
            c.set(Calendar.MONTH, Integer.parseInt(s.substring(5, 7)) - 1);
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s.substring(8, 10)));
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTime();
        } catch (Exception e) {
            return null;
        }
    }

    // a date as "yyyy-MM-dd", the only format: the format argument is not used
    public static String formatDate(Date date, int format) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        StringBuffer sb = new StringBuffer();
        // The year is not zero-padded.
        sb.append(c.get(Calendar.YEAR));
        // One-digit months and days get a leading zero: 3 becomes "-03".
        sb.append(month < 10 ? "-0" : "-").append(month);
        sb.append(day < 10 ? "-0" : "-").append(day);
        return sb.toString();
    }
}
