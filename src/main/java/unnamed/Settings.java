package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Sizes and colours of the screen, read by key. The sizes come from the
 * full-screen canvas, so the layout fits any screen.
 */
public final class Settings {
    private static final int TITLE_COLOR = 0x404A80;
    private static final int CONTENT_COLOR = 0xE8ECFF;
    private static final int TEXT_COLOR = 0xFFFFFF;

    private int width;
    private int height;

    public Settings() {
        // Measured in full-screen mode so the sizes cover the whole display; they are read once,
        // so a later size change is not seen.
        Canvas probe = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        probe.setFullScreenMode(true);
        this.width = probe.getWidth();
        this.height = probe.getHeight();
    }

    public final Font getFont() {
        // The default font until UiUtil.setFont has been called.
        return UiUtil.font != null ? UiUtil.font : Font.getDefaultFont();
    }

    public final int getInt(int key) {
        switch (key) {
            case 200: // screen width
                return width;
            case 201: // screen height
                return height;
            case 202: // title bar height, the top of the content
            case 203: // soft-key bar height
                // Both bars share one height: a 14-pixel font gives 18.
                return getFont().getHeight() + 4;
            case 204: // content height
                // A 320-pixel screen with 18-pixel bars leaves 284.
                return height - getInt(202) - getInt(203);
            case 205: // spacing
                return 2;
            case 250: // log text
                return 0x181860;
            case 257: // scroll bar track
                return CONTENT_COLOR;
            case 258: // scroll bar thumb
                return 0x7380BF;
            case 259: // scroll bar track border
                return 0xC0C8E8;
            case 260: // scroll bar thumb border
                return TITLE_COLOR;
            case 265: // title bar text
            case 266: // soft-key text
                return TEXT_COLOR;
            case 268: // busy bar background
                return TITLE_COLOR;
            case 269: // busy bar border
                return 0x102A63;
            case 270: // busy bar track
                return 0x7380BF;
            case 271: // busy bar block
                return 0xFF7F00;
            case 272: // busy bar block highlight
                return 0xFFFFFF;
            case 273: // busy bar block shadow
                return 0x803F00;
            // Any key not listed gives 0.
            default:
                return 0;
        }
    }

    /** Paints a background layer: 0 content, 1 title bar, 2 soft-key bar. */
    public final void drawLayer(Graphics g, int layer) {
        int top = getInt(202);
        int bottom = height - getInt(203);
        // Any other layer number paints nothing.
        switch (layer) {
            case 0:
                paintBackground(g, 0, top, width, bottom - top);
                break;
            case 1:
                g.setColor(TITLE_COLOR);
                g.fillRect(0, 0, width, top);
                break;
            case 2:
                g.setColor(TITLE_COLOR);
                g.fillRect(0, bottom, width, height - bottom);
                break;
        }
    }

    /** Paints the box of a dialog. */
    public final void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, w, h);
        g.setColor(TITLE_COLOR);
        // The dialog's title strip has the title bar's height.
        g.fillRect(x, y, w, getInt(202));
    }

    public final void paintBackground(Graphics g, int x, int y, int w, int h) {
        g.setColor(CONTENT_COLOR);
        g.fillRect(x, y, w, h);
    }
}
