package unnamed;

/**
 * A channel: its name and stream URL.
 */
public final class Link {
	public String title;
	public String url;
}
