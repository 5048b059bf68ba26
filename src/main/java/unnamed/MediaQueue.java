package unnamed;

import java.util.Vector;

/**
 * A blocking queue of audio chunks or players; null is the end marker.
 */
public final class MediaQueue {
	private Vector items = new Vector();

	// the name only tells the queues apart where they are made
	public MediaQueue(String name) {
	}

	public final synchronized void put(Object item) {
		items.addElement(item);
		notifyAll();
	}

	public final synchronized Object take() {
		while (items.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {}
		}

		return poll();
	}

	public final synchronized Object poll() {
		Object item = peek();

		if (!items.isEmpty()) {
			items.removeElementAt(0);
		}

		return item;
	}

	public final synchronized Object peek() {
		return items.isEmpty() ? null : items.elementAt(0);
	}

	public final synchronized void clear() {
		items.removeAllElements();
	}

	public final synchronized int length() {
		return items.size();
	}

	public final synchronized int size() { //bytes held
		int total = 0;

		for (int i = 0; i < items.size(); i++) {
			Object item = items.elementAt(i);

			if (item instanceof AudioChunk) {
				total += ((AudioChunk)item).length;
			} else if (item instanceof PlayerHandle) {
				total += ((PlayerHandle)item).getSize();
			}
		}

		return total;
	}

	public final synchronized void add(PlayerHandle player) { //takes out the entry holding the same player
		for (int i = 0; i < items.size(); i++) {
			if (player.isSamePlayer((PlayerHandle)items.elementAt(i))) {
				items.removeElementAt(i);
				return;
			}
		}
	}
}
