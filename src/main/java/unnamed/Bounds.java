package unnamed;

/**
 * A rectangle on the screen.
 */
public final class Bounds {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
}
