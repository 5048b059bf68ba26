package unnamed;

import javax.microedition.lcdui.Graphics;

// The busy bar: a block sliding back and forth across a track.
public final class BusyBar {
    // time of one sweep across the track, in ms
    private static final int SWEEP = 1500;

    public int x;
    public int y;
    public int width;
    public int height = 16;

    private int background;
    private int border;
    private int track;
    private int block;
    private int blockHighlight;
    private int blockShadow;
    // when the bar was first drawn, 0 before that
    private long start = 0;

    /**
     * height stays 16, leaving a 10-pixel track; a width under 11 makes the block 0 pixels wide.
     */
    public BusyBar(int x, int y, int width, int background, int border, int track, int block, int blockHighlight, int blockShadow) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.background = background;
        this.border = border;
        this.track = track;
        this.block = block;
        this.blockHighlight = blockHighlight;
        this.blockShadow = blockShadow;
    }

    /**
     * Only draw sets start and nothing clears it, so this stays true from the first draw on.
     */
    public boolean isAnimating() {
        return start != 0;
    }

    // true once a whole sweep has been shown
    public boolean isDone() {
        return start != 0 && System.currentTimeMillis() - start >= SWEEP;
    }

    public void draw(Graphics g) {
        long now = System.currentTimeMillis();
        // The sweep clock starts at the first draw, not at construction.
        if (start == 0) {
            start = now;
        }
        g.setColor(background);
        g.fillRect(x, y, width, height);
        g.setColor(border);
        g.drawRect(x, y, width - 1, height - 1);

        int trackX = x + 3;
        int trackY = y + 3;
        int trackWidth = width - 6;
        int trackHeight = height - 6;
        g.setColor(track);
        g.fillRect(trackX, trackY, trackWidth, trackHeight);

        // the block's place follows the time, there and back
        int t = (int) ((now - start) % (2 * SWEEP));
        // Fold the second half back: t = 2000 becomes 1000, so the block returns the way it came.
        if (t > SWEEP) {
            t = 2 * SWEEP - t;
        }
        int blockWidth = trackWidth / 5;
        // Width 106: track 100, block 20; at t = 750 the block is 40 pixels in, half of the 80 it
        // can travel.
        int bx = trackX + t * (trackWidth - blockWidth) / SWEEP;
        int right = bx + blockWidth - 1;
        int bottom = trackY + trackHeight - 1;
        g.setColor(block);
        g.fillRect(bx, trackY, blockWidth, trackHeight);
        g.setColor(blockHighlight);
        g.drawLine(bx, trackY, right, trackY);
        g.drawLine(bx, trackY, bx, bottom);
        g.setColor(blockShadow);
        g.drawLine(bx, bottom, right, bottom);
        g.drawLine(right, trackY, right, bottom);
    }
}
