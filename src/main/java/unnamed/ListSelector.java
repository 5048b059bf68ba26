/*
 * Shows a list screen through a TextBlock in list form, sized to the screen width (setting 200)
 * and the content height (setting 204). Up and down move the selection inside the TextBlock. Fire
 * sends event 0 to the listener. After each key, selectedIndex is copied from the TextBlock's
 * selection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list screen (channel groups, channels): up and down move the
 * selection, fire chooses it.
 */
public final class ListSelector implements Widget {
    private Listener listener;
    private TextBlock list;

    /**
     * Stays -1 until setSelectedIndex is called or a key is pressed, even though the TextBlock
     * starts with row 0 selected.
     */
    public int selectedIndex = -1;

    public ListSelector(AppContext owner, Listener listener, String[] names) {
        Settings settings = owner.getSettings();
        Vector items = new Vector();

        for (int i = 0; i < names.length; i++) {
            items.addElement(names[i]);
        }

        this.listener = listener;
        this.list = new TextBlock(settings.getFont(), 0x7380BF, items);
        this.list.setMargin(2, 2);
        this.list.setWidth(settings.getInt(200));
        this.list.setHeight(settings.getInt(204));
        // Must follow setWidth and setHeight: build uses the width for each row's highlight and
        // the height for how many rows are visible.
        this.list.build();
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.list.setSelectedIndex(index);
    }

    // keys

    public final void keyPressed(int keyCode, int gameAction) {
        switch (gameAction) {
            case Canvas.UP:
                list.scrollUp();
                break;

            case Canvas.DOWN:
                list.scrollDown();
                break;

            case Canvas.FIRE:
                // 0: selection chosen
                listener.onEvent(this, 0, null);
                break;
        }
        // The copy happens after the listener has been called, so on fire the listener reads the
        // value from before this key.
        selectedIndex = list.selected;
    }

    public final void pointerPressed(int x, int y) {}

    public final void paint(Graphics g) {
        list.paint(g);
    }

    public final boolean isActive() { return false; }
    public final boolean isEnabled() { return false; }
}
