package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Wrapped text, or a list of rows with one selected (a drop-down).
public final class TextBlock extends Component {
    // list form: index of the first visible row, and of the selected one
    public int offset = 0;
    public int selected = 0;

    private Font font;
    private int colour = 0;
    private int highlight;
    // LayoutItems: the words of the text, or one per row
    private Vector items = new Vector();
    // list form: the rows' Strings
    private Vector rows = null;

    // the link colour is not used: the text has no links
    public TextBlock(int textColour, int highlightColour, int linkColour, Font font) {
        this.colour = textColour;
        this.highlight = highlightColour;
        this.font = font;
    }

    public TextBlock(Font font, int highlightColour, Vector rows) {
        this.font = font;
        this.highlight = highlightColour;
        this.rows = rows;
    }

    // the inset of the rows from the edge
    public void setMargin(int horizontal, int vertical) {
        setPadding(horizontal, vertical);
    }

    public void setText(String text) {
        items = new LayoutItem(text, 0, text.length(), 3, 0).split();
        for (int i = 0; i < items.size(); i++) {
            ((LayoutItem) items.elementAt(i)).initText(font, colour, highlight, -1, 0, false);
        }
    }

    // marks the items overlapping [start, end)
    public void highlight(int start, int end, int colour) {
        for (int i = 0; i < items.size(); i++) {
            LayoutItem item = (LayoutItem) items.elementAt(i);
            if (item.start < end && item.end > start) {
                item.selected = true;
                item.highlight = colour;
            }
        }
    }

    // wraps the text into lines of the block's width
    public void doLayout() {
        int left = x + padX;
        int right = x + width - padX;
        int lineHeight = font.getHeight();
        int top = y + padY;
        int lineX = left;
        for (int i = 0; i < items.size(); i++) {
            LayoutItem item = (LayoutItem) items.elementAt(i);
            // a word that doesn't fit starts a new line
            if (item.type == 3 && lineX > left && lineX + item.width > right) {
                lineX = left;
                top += lineHeight;
            }
            // a word wider than a line is cut
            if (item.type == 3 && item.width > right - left) {
                LayoutItem head = item.wrap(right - left);
                if (head != null && head.length > 0) {
                    items.insertElementAt(head, i);
                    item = head;
                }
            }
            item.x = lineX;
            item.baseline = top + item.ascent;
            lineX += item.width;
            if (item.type == 2) {
                lineX = left;
                top += lineHeight;
            }
        }
    }

    // makes an item per row
    public void build() {
        items = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            String row = (String) rows.elementAt(i);
            LayoutItem item = new LayoutItem(row, 0, row.length(), 3, 0);
            item.initText(font, colour, highlight, -1, 0, false);
            // the highlight spans the row
            item.width = width - 2 * padX;
            items.addElement(item);
        }
        setSelectedIndex(selected);
    }

    // selects a row, scrolls it into view and places the rows
    public void setSelectedIndex(int index) {
        int lineHeight = font.getHeight();
        int visible = (height - 2 * padY) / lineHeight;
        selected = index;
        // -1 selects nothing
        if (selected < offset) {
            offset = Math.max(selected, 0);
        }
        if (selected >= offset + visible) {
            offset = selected - visible + 1;
        }
        for (int i = 0; i < items.size(); i++) {
            LayoutItem item = (LayoutItem) items.elementAt(i);
            item.x = x + padX;
            item.baseline = y + padY + (i - offset) * lineHeight + item.ascent;
            item.selected = i == selected;
        }
    }

    public void scrollUp() {
        if (selected > 0) {
            setSelectedIndex(selected - 1);
        }
    }

    public void scrollDown() {
        if (selected < items.size() - 1) {
            setSelectedIndex(selected + 1);
        }
    }

    // paints the items that lie wholly inside the block
    public void paint(Graphics g) {
        super.paint(g);
        for (int i = 0; i < items.size(); i++) {
            LayoutItem item = (LayoutItem) items.elementAt(i);
            int top = item.baseline - item.ascent;
            if (top >= y && top + item.height <= y + height) {
                item.paint(g);
            }
        }
    }
}
