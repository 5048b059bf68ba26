/*
 * Methods that drive the screen: an input listener, status and title text, a busy mark, the shown
 * widget, soft keys, the menu and showing a command.
 */
package unnamed;

/**
 * The screen as PlaybackController drives it (GameCanvas).
 */
public interface View {
    public void setListener(Listener listener);

    public void setStatus(String text);

    public void setBusy(boolean busy);

    public void repaint();

    public void setTitle(String text);

    public void setScreen(Widget screen);

    public void setCommand(int leftKey, int rightKey);

    public void setMenu(MenuScreen menu);

    public void showCommand(int key);
}
