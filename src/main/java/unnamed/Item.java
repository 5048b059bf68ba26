/*
 * Holds a group title and its channel links in the order added; linkAt counts from zero.
 */
package unnamed;

import java.util.Vector;

/**
 * A channel group.
 */
public final class Item {
	public String title;
	private Vector links = new Vector();

	public final int size() {
		return links.size();
	}

	public final Link linkAt(int index) {
		return (Link)links.elementAt(index);
	}

	public final void addLink(Link link) {
		links.addElement(link);
	}
}
