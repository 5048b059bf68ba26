package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

// Component.doLayout: fixed sizes kept, the rest shared along the axis, cross axis
// filled, margins, spacing, a row in a column; componentAt finds the deepest.
public class ComponentLayoutTest {
    Component root = new Component(), top = new Component(), row = new Component();
    Component left = new Component(), right = new Component(), bottom = new Component();

    // a column of top (fixed 50 x 40), row [left (fixed width 20), right], bottom
    void layOut() {
        root.x = 10;
        root.y = 20;
        root.setSize(100, 200);
        root.layout = 1;
        root.margin = 5;
        root.spacing = 3;
        top.setSize(50, 40);
        left.setWidth(20);
        root.add(top);
        root.add(row);
        root.add(bottom);
        row.add(left);
        row.add(right);
        root.doLayout();
    }

    static int[] box(Component c) {
        return new int[] {c.x, c.y, c.width, c.height};
    }

    @Test
    public void fixedSizesKeptAndTheRestShared() {
        layOut();
        assertArrayEquals(new int[] {15, 25, 50, 40}, box(top));
        // Column room 200 - 10 - 6 = 184, less top's 40, split between row and bottom: 72 each,
        // starting at y 25 + 40 + 3.
        assertArrayEquals(new int[] {15, 68, 90, 72}, box(row));
        assertArrayEquals(new int[] {15, 143, 90, 72}, box(bottom));
        // The row keeps the default margin 2 and spacing 2.
        assertArrayEquals(new int[] {17, 70, 20, 68}, box(left));
        // right gets 90 - 4 - 2 - 20 = 64, at x 17 + 20 + 2.
        assertArrayEquals(new int[] {39, 70, 64, 68}, box(right));
    }

    @Test
    public void componentAtFindsTheDeepest() {
        layOut();
        assertSame(right, root.componentAt(40, 100));
        // Inside row but left of left, which starts at x 17.
        assertSame(row, root.componentAt(16, 100));
        // The last pixel of top, which spans x 15-64 and y 25-64.
        assertSame(top, root.componentAt(64, 64));
        // In root's margin beside top.
        assertSame(root, root.componentAt(65, 30));
        assertNull(root.componentAt(9, 30));
    }
}
