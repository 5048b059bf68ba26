package unnamed;

/**
 * Walks the MPEG audio layer III frames of a buffer: where the last whole frame ends, and the bitrate.
 */
public final class Mp3Frame {
	private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
	// by version bits (0 = MPEG 2.5, 1 reserved, 2 = MPEG 2, 3 = MPEG 1) and sample rate index
	private static final int[] SAMPLE_RATES = {11025, 12000, 8000, 0, 0, 0, 22050, 24000, 16000, 44100, 48000, 32000};
	private static final String[] VERSIONS = {"2.5", "", "2", "1"};

	public int size = 0; //bytes up to the frame cut by the end of the buffer
	public int bitrate = 0; //bits per second of the first frame
	private int version = 0;
	private int sampleRate = 0;
	private int frames = 0;

	public static Mp3Frame parse(byte[] buffer) {
		Mp3Frame info = new Mp3Frame();
		int pos = 0;

		while (pos + 4 <= buffer.length) {
			int b1 = buffer[pos + 1] & 0xff;
			int b2 = buffer[pos + 2] & 0xff;
			int version = (b1 >> 3) & 3;
			int bitrateIndex = b2 >> 4;
			int rateIndex = (b2 >> 2) & 3;

			//not a layer III frame header: resync one byte on
			if ((buffer[pos] & 0xff) != 0xff || (b1 & 0xe6) != 0xe2 || version == 1
					|| bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
				pos++;
				continue;
			}

			int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
			int sampleRate = SAMPLE_RATES[version * 3 + rateIndex];
			int length = (version == 3 ? 144 : 72) * bitrate / sampleRate + ((b2 >> 1) & 1);

			if (pos + length > buffer.length) {
				break;
			}

			if (info.frames == 0) {
				info.bitrate = bitrate;
				info.version = version;
				info.sampleRate = sampleRate;
			}

			info.frames++;
			pos += length;
		}

		//a frame or header cut at the end is left over
		info.size = pos;
		return info;
	}

	public final String toString() {
		return "MPEG" + VERSIONS[version] + " layer III " + bitrate + "bps " + sampleRate + "Hz frames=" + frames + " size=" + size;
	}
}
