package unnamed;

import javax.microedition.lcdui.Graphics;

// A message box: the text of an HtmlText below the title band.
public final class Dialog {
    private Listener listener;
    private TextBlock block;

    // the three flags are not used
    public Dialog(AppContext owner, HtmlText html, Listener listener, int width, int height, boolean a, boolean b, boolean c) {
        this.listener = listener;
        Settings settings = owner.getSettings();
        // the box's title band is the height of the title bar
        int top = settings.getInt(202);
        block = new TextBlock(0x181860, 0xFF7F00, 0x0000FF, settings.getFont());
        block.setText(html.text);
        block.y = top;
        block.setSize(width, height - top);
        block.doLayout();
    }

    // drawn with the origin at the dialog's top left corner
    public void draw(Graphics g) {
        block.paint(g);
    }

    public void handleKey(int keyCode, int gameAction) {
        listener.onEvent(this, gameAction, null);
    }

    public void handlePointer(int x, int y) {
        listener.onEvent(this, 0, null);
    }
}
