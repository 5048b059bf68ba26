package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A single line of text; its width follows the text.
public final class TextComponent extends Component {
    // vertical alignment: Graphics.VCENTER centres, otherwise top
    public int align = 0;
    public String text;

    private Font font;
    private int anchor;
    private int colour;

    public TextComponent(Font font, String text, int anchor, int colour) {
        this.font = font;
        this.anchor = anchor;
        this.colour = colour;
        setText(text);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        setWidth(font.stringWidth(this.text) + 2 * padX);
        // not fixed, so a bar can stretch it
        height = font.getHeight() + 2 * padY;
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.setFont(font);
        g.setColor(colour);
        int top = align == Graphics.VCENTER ? y + (height - font.getHeight()) / 2 : y + padY;
        if (anchor == Graphics.HCENTER) {
            g.drawString(text, x + width / 2, top, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawString(text, x + padX, top, Graphics.LEFT | Graphics.TOP);
        }
    }
}
