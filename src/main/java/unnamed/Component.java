/*
 * Lays out a tree of boxes and paints it. The root needs its x, y, width and height set before
 * doLayout runs. doLayout then places each child along the row or column and gives the children
 * without a fixed main size equal shares of the space left. It recurses, so every descendant gets
 * an absolute position. paint draws fill, border and then the children in order. componentAt walks
 * the same tree to find the innermost box under a point.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// A box on the screen that lays out its children in a row or a column.
public class Component {
    // absolute position, set by the parent's layout
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    // inset of the children from the edge
    public int margin = 2;
    // gap between children
    public int spacing = 2;
    public int priority = 0;
    // 1: children top to bottom, 2: side by side
    public int layout = 2;

    // inset of a leaf's own content
    protected int padX = 2;
    protected int padY = 0;

    /**
     * Set only by setWidth and setHeight. doLayout never overwrites a fixed size and subtracts it
     * from the room the other children share.
     */
    private boolean fixedWidth = false;
    private boolean fixedHeight = false;
    private int borderWidth = 0;
    private int borderColour = 0;
    /**
     * -1 means no fill, and paint skips the fill step.
     */
    private int fillColour = -1;
    private Vector children = new Vector();

    public void setPadding(int horizontal, int vertical) {
        padX = horizontal;
        padY = vertical;
    }

    public void setWidth(int width) {
        this.width = width;
        fixedWidth = true;
    }

    public void setHeight(int height) {
        this.height = height;
        fixedHeight = true;
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setStyle(int borderWidth, int fillColour, int borderColour) {
        setBorder(borderWidth, borderColour);
        setFill(fillColour);
    }

    public void setBorder(int width, int colour) {
        borderWidth = width;
        borderColour = colour;
    }

    public void setFill(int colour) {
        fillColour = colour;
    }

    public void add(Component child) {
        children.addElement(child);
    }

    public void add(Component child, int index) {
        children.insertElementAt(child, index);
    }

    public void clear() {
        children.removeAllElements();
    }

    public int getCount() {
        return children.size();
    }

    public Component getChild(int index) {
        // Only an index past the end gives null.
        return index < children.size() ? (Component) children.elementAt(index) : null;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    // the deepest component containing the point, or null
    public Component componentAt(int px, int py) {
        // The right and bottom edges are exclusive, so a point at x + width lies outside.
        if (px < x || py < y || px >= x + width || py >= y + height) {
            return null;
        }
        // Children are tried in insertion order, so where children overlap the earlier one wins.
        for (int i = 0; i < children.size(); i++) {
            Component found = ((Component) children.elementAt(i)).componentAt(px, py);
            if (found != null) {
                return found;
            }
        }
        return this;
    }

    // places the children along the layout direction, then lays them out
    public void doLayout() {
        int count = children.size();
        if (count == 0) {
            return;
        }
        boolean vertical = layout == 1;
        // Room is the main-axis length left after the margins and the gaps between children. For
        // example, a row 100 wide with margin 2, spacing 2 and three children gives 100 - 4 - 4 =
        // 92. If one child is fixed at 30, room becomes 62 and the two free children get 31 each.
        int room = (vertical ? height : width) - 2 * margin - (count - 1) * spacing;
        int cross = (vertical ? width : height) - 2 * margin;

        // children with no size on the main axis share what is left
        int free = 0;
        for (int i = 0; i < count; i++) {
            Component child = (Component) children.elementAt(i);
            if (vertical ? child.fixedHeight : child.fixedWidth) {
                room -= vertical ? child.height : child.width;
            } else {
                free++;
            }
        }
        // Math.max keeps shares at zero when fixed children overflow the room. The remainder of
        // the division is left as empty space at the end.
        int share = free > 0 ? Math.max(room / free, 0) : 0;

        // Each child starts where the previous child plus one spacing ended.
        int pos = (vertical ? y : x) + margin;
        for (int i = 0; i < count; i++) {
            Component child = (Component) children.elementAt(i);
            child.x = vertical ? x + margin : pos;
            child.y = vertical ? pos : y + margin;
            if (vertical) {
                if (!child.fixedHeight) {
                    child.height = share;
                }
                if (!child.fixedWidth) {
                    child.width = cross;
                }
                pos += child.height + spacing;
            } else {
                if (!child.fixedWidth) {
                    child.width = share;
                }
                if (!child.fixedHeight) {
                    child.height = cross;
                }
                pos += child.width + spacing;
            }
            // The child's own layout runs only after its box is set, so it lays out its children
            // inside its final size.
            child.doLayout();
        }
    }

    // fill, border, then the children
    public void paint(Graphics g) {
        // Painting in this order means the children cover the parent's fill and border wherever
        // they overlap.
        if (fillColour != -1) {
            g.setColor(fillColour);
            g.fillRect(x, y, width, height);
        }
        if (borderWidth > 0) {
            UiUtil.drawFrame(g, x, y, width, height, borderWidth, borderColour);
        }
        for (int i = 0; i < children.size(); i++) {
            ((Component) children.elementAt(i)).paint(g);
        }
    }
}
