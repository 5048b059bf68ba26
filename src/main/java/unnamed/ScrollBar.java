/*
 * Draws a track of the given thickness just right of the view's width. Its thumb length and offset
 * are scaled from the content's total, visible and offset amounts to the track length. setLength
 * must come before update, since both values are computed from length.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A vertical scroll bar standing right of a view that is width wide.
public final class ScrollBar extends Component {
    // thumb offset from the top of the track
    public int position = 0;

    private int thickness;
    private int length = 0;
    private int thumb = 0;
    private int trackColour;
    private int thumbColour;
    private int trackBorderColour;
    private int thumbBorderColour;

    public ScrollBar(int thickness, int trackColour, int thumbColour, int trackBorderColour, int thumbBorderColour) {
        this.thickness = thickness;
        this.trackColour = trackColour;
        this.thumbColour = thumbColour;
        this.trackBorderColour = trackBorderColour;
        this.thumbBorderColour = thumbBorderColour;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void update(int total, int visible, int offset) {
        // nothing to scroll in an empty view
        if (total > 0) {
            // For example, 200 rows in total, 50 visible, offset 100 and an 80-pixel track give a
            // 20-pixel thumb at position 40; integer division rounds down.
            thumb = visible * length / total;
            position = offset * length / total;
        }
    }

    public void paint(Graphics g) {
        int left = x + width;
        g.setColor(trackColour);
        g.fillRect(left, y, thickness, length);
        g.setColor(trackBorderColour);
        g.drawRect(left, y, thickness - 1, length - 1);
        g.setColor(thumbColour);
        g.fillRect(left, y + position, thickness, thumb);
        g.setColor(thumbBorderColour);
        g.drawRect(left, y + position, thickness - 1, thumb - 1);
    }
}
