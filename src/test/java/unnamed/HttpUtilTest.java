/*
 * Gives HttpUtil fixed URLs, status codes and an in-memory ICY response, and checks the parts,
 * exceptions and header table it returns. The response test also checks where reading the stream
 * stops.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

// HttpUtil: URL parts (path without '/'), the status codes let through, an ICY
// response head read up to the body.
public class HttpUtilTest {
    @Test
    public void splitUrl() {
        assertArrayEquals(new String[] {"http", "h.ex", "8000", "live/a.mp3"},
                HttpUtil.splitUrl("http://h.ex:8000/live/a.mp3"));
        // With no port the port part is empty, and a colon after the first slash stays in the
        // path.
        assertArrayEquals(new String[] {"http", "h.ex", "", "a:b"}, HttpUtil.splitUrl("http://h.ex/a:b"));
        assertArrayEquals(new String[] {"http", "h.ex", "8000", ""}, HttpUtil.splitUrl("http://h.ex:8000"));
        assertArrayEquals(new String[] {"http", "h.ex", "", ""}, HttpUtil.splitUrl("http://h.ex"));
    }

    @Test
    public void only200And302Pass() throws IOException {
        HttpUtil.checkResponse(200);
        HttpUtil.checkResponse(302);
        assertThrows(IOException.class, () -> HttpUtil.checkResponse(404));
        // checkStatus takes the code as text and rejects 404 the same way checkResponse rejects
        // the number.
        assertThrows(IOException.class, () -> HttpUtil.checkStatus("404"));
    }

    @Test
    public void readsResponseHeadUpToTheBody() throws IOException {
        // The head mixes CRLF and bare LF line ends, a space after the colon or none, and
        // mixed-case names; keys come back lower-case and values trimmed.
        InputStream in = new ByteArrayInputStream(("ICY 200 OK\r\nicy-name: Jazz FM \r\n"
                + "Content-Type:audio/mpeg\nICY-MetaInt: 16\r\n\r\nBODY").getBytes("ISO-8859-1"));
        assertEquals(Arrays.asList("ICY", "200", "OK"), HttpUtil.readResponseLine(in));
        Hashtable<?, ?> headers = HttpUtil.readHeaders(in);
        assertEquals(3, headers.size());
        assertEquals("Jazz FM", headers.get("icy-name"));
        assertEquals("audio/mpeg", headers.get("content-type"));
        assertEquals("16", headers.get("icy-metaint"));
        // Reading the next byte shows readHeaders stopped right after the blank line and left the
        // body unread.
        assertEquals('B', in.read());
    }
}
