/*
 * Strips ICY metadata from a radio stream so readers see only audio bytes. After every
 * metaInterval audio bytes, a length byte and that many 16-byte blocks follow, and readMetadata
 * consumes them before the next read. Reads are capped at the bytes left in the interval, so one
 * read never crosses a metadata block.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The audio bytes of an ICY stream; the stream titles in its metadata go to the listener as TrackInfo.
 */
public final class IcyInputStream extends InputStream {
	private Listener listener;
	private DataInputStream in;
	private int metaInterval;
	private int remaining; //audio bytes before the next metadata block
	private String lastTitle = null;

	public IcyInputStream(Listener listener, InputStream in, int metaInterval) {
		this.listener = listener;
		this.in = new DataInputStream(in);
		this.metaInterval = metaInterval;
		this.remaining = metaInterval;
	}

	public final int read() throws IOException {
		readMetadata();
		int b = in.read();

		if (b != -1) {
			remaining--;
		}

		return b;
	}

	public final int read(byte[] buffer, int offset, int length) throws IOException {
		readMetadata();
		int read = in.read(buffer, offset, Math.min(length, remaining));

		if (read > 0) {
			remaining -= read;
		}

		return read;
	}

	public final void close() throws IOException {
		in.close();
	}

	private void readMetadata() throws IOException { //when due
		if (remaining > 0) {
			return;
		}

		// A length byte of 0 gives an empty block, which resets the counter and sends no title.
		byte[] data = new byte[16 * in.readUnsignedByte()];
		in.readFully(data);
		remaining = metaInterval;
		int end = data.length;

		while (end > 0 && data[end - 1] == 0) {
			end--;
		}

		char[] chars = new char[end];

		for (int i = 0; i < end; i++) {
			chars[i] = (char)(data[i] & 0xff);
		}

		String text = new String(chars);
		int start = text.indexOf("StreamTitle='");
		int stop = text.indexOf("';", start + 13);

		if (start != -1 && stop != -1) {
			String title = text.substring(start + 13, stop);

			// A title repeated from the previous block raises no event.
			if (!title.equals(lastTitle)) {
				lastTitle = title;
				listener.onEvent(new TrackInfo(title), 0, null);
			}
		}
	}
}
