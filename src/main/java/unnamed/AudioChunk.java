package unnamed;

/**
 * A buffer of MP3 data and the number of bytes of it to play.
 */
public final class AudioChunk {
	public byte[] data;
	public int length;

	public AudioChunk(byte[] data, int length) {
		this.data = data;
		this.length = length;
	}
}
