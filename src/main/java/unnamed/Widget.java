/*
 * Contract for screen elements that paint themselves and handle key and pointer presses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Widget {
	public void paint(Graphics g);

	public boolean isActive();

	public boolean isEnabled();

	public void keyPressed(int keyCode, int gameAction);

	public void pointerPressed(int x, int y);
}
