/*
 * Wraps a screen mode so History compares entries by value: equal modes make equal entries with
 * equal hash codes.
 */
package unnamed;

/**
 * A screen mode in the navigation history.
 */
public final class HistoryEntry {
	public Integer mode;

	public HistoryEntry(int mode) {
		this.mode = new Integer(mode);
	}

	public final boolean equals(Object other) {
		return other instanceof HistoryEntry && mode.equals(((HistoryEntry)other).mode);
	}

	public final int hashCode() {
		return mode.hashCode();
	}
}
