package unnamed;

/**
 * Gives the player and log screens their title label.
 */
public final class Navigator {
	public int screenId = 0; //Localizer key of the title, 0 is the empty label

	// nothing uses the listener or the flag yet, so they are not kept
	public Navigator(Listener listener, boolean flag) {
	}
}
