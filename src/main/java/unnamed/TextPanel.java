/*
 * Shows a scrollable log of text lines in the small system font: addLine appends a line and grows
 * the content size, key presses move the view within those bounds, and paint draws only the
 * visible lines plus a scrollbar once the content is taller than the view. The offsets are always
 * zero or negative and shift the content up and left.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPanel
implements Widget
{
    /**
     * The view width leaves 5 pixels, the same figure passed to ScrollBar.
     */
    private int viewWidth, viewHeight;
    
    private int offsetX = 0;
    private int offsetY = 0;

    private Font font = Font.getFont(Font.FACE_SYSTEM,
                                    Font.STYLE_PLAIN,
                                    Font.SIZE_SMALL);
    private int textColor;
    private Vector lines = new Vector();

    private int maxLineWidth = 0;
    private int contentHeight = 0;
    /**
     * Each key press scrolls three lines, e.g. 39 pixels for a 13-pixel font.
     */
    private int scrollStep;

    private ScrollBar scrollBar;

	public TextPanel(AppContext source)
	{
		Settings settings = source.getSettings();
        this.viewWidth = settings.getInt(200) - 5;
        this.viewHeight = settings.getInt(204);
        this.textColor = settings.getInt(250);
        this.scrollStep = font.getHeight() * 3;
        this.scrollBar = new ScrollBar(5, settings.getInt(257),
        		settings.getInt(258),
        		settings.getInt(259),
        		settings.getInt(260));
        scrollBar.width = viewWidth;
        scrollBar.setLength(viewHeight);
        scrollBar.position = 0;
    }

    /* scrolls the text by the given direction */
    public final void keyPressed(int keyCode, int gameAction)
    {
        switch (gameAction) {
            case Canvas.UP:
                // Scrolls only when content exceeds the view; UP moves the content down and stops
                // at offset 0, the top.
                if (contentHeight > viewHeight) {
                    offsetY += scrollStep;
                    if (offsetY > 0) {
                        offsetY = 0;
                    }
                }
                break;
            case Canvas.LEFT:
                if (maxLineWidth > viewWidth) {
                    offsetX += scrollStep;
                    if (offsetX > 0) {
                        offsetX = 0;
                    }
                }
                break;
            case Canvas.RIGHT:
                if (maxLineWidth > viewWidth) {
                    offsetX -= scrollStep;
                    if (offsetX < -maxLineWidth + viewWidth) {
                        offsetX = -maxLineWidth + viewWidth;
                    }
                }
                break;
            case Canvas.DOWN:
                if (contentHeight > viewHeight) {
                    offsetY -= scrollStep;
                    // With contentHeight 300 and viewHeight 200 the limit is -100, so a step from
                    // -90 to -129 is clamped to -100.
                    if (offsetY < -contentHeight + viewHeight) {
                        offsetY = -contentHeight + viewHeight;
                    }
                }
                break;
        }
    }

    public final void pointerPressed(int x, int y)
    {
    }

    public final boolean isEnabled()
    {
        return false;
    }

    public final boolean isActive()
    {
        return false;
    }

    public final void paint(Graphics g)
    {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		// Text is clipped to the view width and the original clip restored afterwards, so the
		// scrollbar beside it can still paint.
		g.setClip(clipX, clipY, viewWidth, clipHeight);

        g.setFont(font);
        g.setColor(textColor);
        int x = offsetX;
        int y = offsetY;
        int lineHeight = font.getHeight();

        for (int i = 0; i < lines.size(); i++) {
            // Lines fully above or below the view are skipped; a line partly above the top is
            // still drawn and clipped.
            if (y >= -lineHeight && y < viewHeight) {
                g.drawString((String)lines.elementAt(i), x, y, Graphics.TOP | Graphics.LEFT);
            }

            y += lineHeight;
        }

        g.setClip(clipX, clipY, clipWidth, clipHeight);
        // -offsetY turns the offset into a positive scroll distance from the top.
        scrollBar.update(contentHeight, viewHeight, -offsetY);
        if (contentHeight > viewHeight) {
            scrollBar.paint(g);
        }
    }

    public final void addLine(String text)
    {
        lines.addElement(text);
        // Height grows one line per call, and the widest line sets the horizontal scroll limit;
        // neither shrinks until clear.
        contentHeight += font.getHeight();

        int width;
        if ((width = font.stringWidth(text)) > maxLineWidth) {
            maxLineWidth = width;
        }
    }

    /**
     * Also resets the offsets so new text starts at the top left.
     */
    public final void clear()
    {
    	lines.removeAllElements();
        contentHeight = 0;
        maxLineWidth = 0;
        offsetX = 0;
        offsetY = 0;
    }
}
