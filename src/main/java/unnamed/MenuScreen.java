package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Options menu: a list of commands that pops up above the soft keys.
 * Firing an item sends its id to the listener.
 */
public final class MenuScreen {
    private AppContext owner;
    private Listener listener = null;

    // one entry per item: id, label key, shortcut, enabled
    private Vector ids = new Vector();
    private Vector labels = new Vector();
    private Vector shortcuts = new Vector();
    private Vector enabled = new Vector();

    private int selected = -1;

    private Font font;
    private int rowHeight;

    public MenuScreen(AppContext owner) {
        this.owner = owner;
        this.font = owner.getSettings().getFont();
        this.rowHeight = font.getHeight() + 2;
    }

    /** Adds an item; id -1 is a separator. The icon and the last argument are not used. */
    public final void addItem(int id, int labelKey, Image icon, char shortcut, Object unused) {
        ids.addElement(new Integer(id));
        labels.addElement(new Integer(labelKey));
        shortcuts.addElement(new Character(shortcut));
        enabled.addElement(new Boolean(id != -1));
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void setItemEnabled(int id, boolean on) {
        int index = ids.indexOf(new Integer(id));

        if (index != -1) {
            enabled.setElementAt(new Boolean(on), index);
        }
    }

    public final int getItemCount() {
        return ids.size();
    }

    /** The label of a one-item menu. */
    public final String getLabel() {
        return owner.getLocalizer().getText(intAt(labels, 0));
    }

    public final void open() {
        if (selected == -1 || !isEnabled(selected)) {
            selected = next(-1, 1);
        }
    }

    public final void reset() {
        selected = -1;
    }

    /** Fires the item of a one-item menu. */
    public final void activate() {
        fire(0);
    }

    /** Digit shortcuts; true when an item fired. */
    public final boolean handleKey(int keyCode) {
        for (int i = 0; i < ids.size(); i++) {
            char shortcut = ((Character) shortcuts.elementAt(i)).charValue();

            if (shortcut != '\0' && shortcut == keyCode) {
                return fire(i);
            }
        }
        return false;
    }

    /** Up and down move, fire fires, left cancels; true when the menu closes. */
    public final boolean handleAction(int gameAction) {
        switch (gameAction) {
            case Canvas.UP:
                selected = next(selected, -1);
                return false;
            case Canvas.DOWN:
                selected = next(selected, 1);
                return false;
            case Canvas.FIRE:
                return fire(selected);
            case Canvas.LEFT:
                return true;
            default:
                return false;
        }
    }

    /** A touch on an item fires it, one outside the menu closes it. */
    public final boolean handlePointer(int x, int y) {
        int top = getTop();

        if (x < 0 || x >= getWidth() || y < top) {
            return true;
        }
        return fire((y - top) / rowHeight);
    }

    public final void paintMenu(Graphics g) {
        Localizer localizer = owner.getLocalizer();
        int width = getWidth();
        int top = getTop();
        int height = ids.size() * rowHeight;

        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.fillRect(0, top, width, height);
        g.setColor(0x404A80);
        g.drawRect(0, top, width - 1, height - 1);

        for (int i = 0; i < ids.size(); i++) {
            int y = top + i * rowHeight;

            if (intAt(ids, i) == -1) {
                g.setColor(0x7380BF);
                g.drawLine(2, y + rowHeight / 2, width - 3, y + rowHeight / 2);
                continue;
            }
            if (i == selected) {
                g.setColor(0x7380BF);
                g.fillRect(1, y, width - 2, rowHeight);
            }
            g.setColor(isEnabled(i) ? 0x181860 : 0xA0A0A0);
            g.drawString(localizer.getText(intAt(labels, i)), 4, y + 1, Graphics.TOP | Graphics.LEFT);

            char shortcut = ((Character) shortcuts.elementAt(i)).charValue();
            if (shortcut != '\0') {
                g.drawChar(shortcut, width - 4, y + 1, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    private boolean fire(int index) {
        if (index < 0 || index >= ids.size() || !isEnabled(index)) {
            return false;
        }
        listener.onEvent(this, 0, new Integer(intAt(ids, index)));
        return true;
    }

    private boolean isEnabled(int index) {
        return ((Boolean) enabled.elementAt(index)).booleanValue();
    }

    // the next enabled item from index in the direction step, or index when none
    private int next(int index, int step) {
        for (int i = index + step; i >= 0 && i < ids.size(); i += step) {
            if (isEnabled(i)) {
                return i;
            }
        }
        return index;
    }

    private int getWidth() {
        Localizer localizer = owner.getLocalizer();
        int width = 0;

        for (int i = 0; i < labels.size(); i++) {
            width = Math.max(width, font.stringWidth(localizer.getText(intAt(labels, i))));
        }
        return width + font.charWidth('0') + 12;
    }

    private int getTop() {
        Settings settings = owner.getSettings();
        return settings.getInt(201) - settings.getInt(203) - ids.size() * rowHeight;
    }

    private static int intAt(Vector v, int index) {
        return ((Integer) v.elementAt(index)).intValue();
    }
}
