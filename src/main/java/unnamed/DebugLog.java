/*
 * Builds log lines that start with the seconds since the class loaded, then a per-thread number
 * and a tag, then the message. tagThread registers the number and tag for the calling thread, and
 * threads that never called it print -1 and null.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class DebugLog {
	private static int threadCounter = 0;
	private static long initTime = System.currentTimeMillis();
	private static Hashtable threadTags = new Hashtable();

	private static String formatElapsed(long now) {
		long diff = now - initTime;
		long s = diff / 1000;
		// Keeps hundredths of a second. For example, a diff of 2345 gives s=2 and ms=34, printed
		// as "2.34", while 2005 gives ms=0, which is padded to "2.00".
		long ms = (diff - 1000 * s) / 10;
		String ivStr = "" + s;

		if (ms < 10) {
			ivStr += ".0" + ms;
		} else {
			ivStr += "." + ms;
		}

		return ivStr;
	}

	public static String formatLine(String message) {
		long ts = System.currentTimeMillis();
		return formatElapsed(ts) + ":" + currentThreadId() + ":" + currentThreadTag() + ":" + message;
	}

	public static void tagThread(String tag) {
		Thread thread = Thread.currentThread();

		// Only the first call per thread stores a tag and takes a number from the shared counter,
		// and later calls change nothing.
		if (threadTags.get(thread) == null) {
			Vector data = new Vector();
			data.addElement(new Integer(threadCounter++));
			data.addElement(tag);
			threadTags.put(thread, data);
		}
	}

	private static int currentThreadId() {
		Thread thread = Thread.currentThread();
		Vector data = (Vector)threadTags.get(thread);

		if (data != null) {
			return ((Integer)data.elementAt(0)).intValue();
		} else {
			return -1;
		}
	}

	private static String currentThreadTag() {
		Thread thread = Thread.currentThread();
		Vector data = (Vector)threadTags.get(thread);

		if (data != null) {
			return (String)data.elementAt(1);
		} else {
			return null;
		}
	}
}
