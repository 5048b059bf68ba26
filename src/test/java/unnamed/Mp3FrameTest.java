package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

// Mp3Frame.parse: walking whole MPEG 1, 2, 2.5 layer III frames with padding, the
// first frame's bitrate, a cut frame or header left over, junk skipped.
public class Mp3FrameTest {
    // a layer III header, no CRC (version 3: MPEG1, 2: MPEG2, 0: MPEG2.5), zeros
    static byte[] frame(int version, int bitrateIndex, int padding, int length) {
        byte[] f = new byte[length];
        // 0xFF and the top three bits of 0xE3 form the 11-bit sync; the low bits of 0xE3 give
        // layer III and no CRC.
        f[0] = (byte) 0xFF;
        f[1] = (byte) (0xE3 | version << 3);
        // Bitrate index in the top four bits, padding in bit 1, and the sample rate bits left at
        // 0.
        f[2] = (byte) (bitrateIndex << 4 | padding << 1); // first sample rate
        return f;
    }

    static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /**
     * Layer III sizes: MPEG1 144 * 128000 / 44100 = 417; MPEG2 and 2.5 use 72, so 72 * 32000 /
     * 22050 = 104 and 72 * 16000 / 11025 = 104. Padding adds one byte.
     */
    static final byte[] V1 = frame(3, 9, 0, 417); // 128 kbit/s 44100 Hz
    static final byte[] V1_PAD = frame(3, 9, 1, 418);
    static final byte[] V2 = frame(2, 4, 0, 104); // 32 kbit/s 22050 Hz
    static final byte[] V2_PAD = frame(2, 4, 1, 105);
    static final byte[] V25 = frame(0, 2, 0, 104); // 16 kbit/s 11025 Hz
    static final byte[] V25_PAD = frame(0, 2, 1, 105);

    static void check(byte[] buffer, int size, int bitrate) {
        Mp3Frame info = Mp3Frame.parse(buffer);
        assertEquals(size, info.size);
        assertEquals(bitrate, info.bitrate);
    }

    @Test
    public void wholeFramesOfEachVersion() {
        check(join(V1, V2_PAD), 522, 128000);
        check(join(V2, V25_PAD), 209, 32000);
        check(join(V25, V1_PAD), 522, 16000);
    }

    @Test
    public void cutFrameOrHeaderIsLeftOver() {
        // The 200-byte cut frame is not counted: 417 + 104 = 521.
        check(join(V1, V2, Arrays.copyOf(V1, 200)), 521, 128000);
        // Three bytes are too few for a header, so they are left over.
        check(join(V1, Arrays.copyOf(V2, 3)), 417, 128000);
    }

    @Test
    public void junkBeforeAFrameIsSkipped() {
        // headers with a reserved version, bad bitrate, bad sample rate, layer II
        byte[] junk = {0, -1, -21, -112, -1, -5, -16, -1, -5, -100, -1, -3, -112, 0};
        // Skipped junk counts in size, but the bitrate comes from V2, the first valid frame.
        check(join(junk, V2, V1), junk.length + 521, 32000);
    }
}
