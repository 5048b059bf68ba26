package unnamed;

import java.util.Vector;

/**
 * The stack of screens visited, for going back.
 */
public final class History {
	private Vector entries = new Vector();

	public final void add(HistoryEntry entry) { //pushes unless already on top
		if (!entry.equals(top())) {
			entries.addElement(entry);
		}
	}

	public final int size() {
		return entries.size();
	}

	public final HistoryEntry top() {
		return entries.isEmpty() ? null : (HistoryEntry)entries.lastElement();
	}

	public final void trim() { //drops the top
		entries.removeElementAt(entries.size() - 1);
	}

	public final void trimTo(HistoryEntry entry) { //drops the entries above the entry, if there
		int index = entries.lastIndexOf(entry);

		if (index != -1) {
			entries.setSize(index + 1);
		}
	}
}
