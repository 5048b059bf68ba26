package unnamed;

/**
 * A media player held in a MediaQueue.
 */
public interface PlayerHandle {
    public boolean isSamePlayer(PlayerHandle playerHandle);

    public int getSize();
}
