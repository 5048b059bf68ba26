/*
 * Builds an ICY stream in memory with a metadata block after every 16 audio bytes. It reads the
 * stream through IcyInputStream from a source that hands out one to three bytes a read. It then
 * checks both the audio bytes returned and the titles the listener hears.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// IcyInputStream: audio bytes pass exactly, metadata split over short reads is
// taken out; a new StreamTitle goes to the listener as TrackInfo (source, event 0)
// with artist and title; an empty block or the same title gives no event.
public class IcyInputStreamTest {
    /**
     * In order: a title with apostrophes inside the quotes, an empty block, the same title again,
     * a title without separator, and one with two separators.
     */
    static final String[] META = {"StreamTitle='Ann's - Don't';StreamUrl='http://x';", "",
        "StreamTitle='Ann's - Don't';", "StreamTitle='Station ID';", "StreamTitle='A - B - Live';"};

    @Test
    public void audioPassesAndNewTitlesGoToTheListener() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        for (int i = 0; i <= META.length; i++) {
            // Each of the five blocks follows 16 audio bytes and the stream ends with 5 more, so
            // there are six runs; values i * 31 + j keep runs distinct.
            for (int j = 0; j < (i < META.length ? 16 : 5); j++) {
                stream.write(i * 31 + j);
                audio.write(i * 31 + j);
            }
            if (i < META.length) {
                // The text is zero-padded to a multiple of 16 and preceded by its length in
                // 16-byte units, e.g. the 25-byte Station ID text gives 32 bytes and length byte
                // 2; the empty text gives byte 0 and no block.
                byte[] block = new byte[(META[i].length() + 15) / 16 * 16];
                System.arraycopy(META[i].getBytes("ISO-8859-1"), 0, block, 0, META[i].length());
                stream.write(block.length / 16);
                stream.write(block, 0, block.length);
            }
        }
        InputStream source = new ByteArrayInputStream(stream.toByteArray());
        InputStream trickle = new InputStream() { // 1 to 3 bytes a read
            int reads = 0;

            public int read() throws IOException {
                return source.read();
            }

            public int read(byte[] b, int off, int len) throws IOException {
                // Read sizes cycle 1, 2, 3, so length bytes and blocks are split across reads.
                return source.read(b, off, Math.min(len, 1 + reads++ % 3));
            }
        };
        List<String> events = new ArrayList<>();
        IcyInputStream icy = new IcyInputStream((src, event, data) -> {
            assertEquals(0, event);
            events.add(((TrackInfo) src).artist + "|" + ((TrackInfo) src).title);
        }, trickle, 16);

        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buffer = new byte[40];
        for (int n; (n = icy.read(buffer, 0, buffer.length)) != -1;) {
            got.write(buffer, 0, n);
        }
        assertArrayEquals(audio.toByteArray(), got.toByteArray());
        // The empty block and the repeated title give no event; no separator leaves the artist
        // empty, and only the first " - " splits artist from title.
        assertEquals(Arrays.asList("Ann's|Don't", "|Station ID", "A|B - Live"), events);
    }
}
