package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Widget {
	public void paint(Graphics g);

	public boolean isActive();

	public boolean isEnabled();

	public void pointerPressed(int x, int y);

	public void pointerReleased(int x, int y);
}
