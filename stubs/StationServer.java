/*
 * StationServer: a stand-in for the VR directory server (www.stream.example) and
 * the radio stations, for local runs and tests. Binds 127.0.0.1 only.
 *
 *   java stubs/StationServer.java PORT [ROOT]      (ROOT defaults to "stubs"; PORT 0 = any free port)
 *
 * Answers direct requests ("GET /jazz HTTP/1.1") and proxy-form requests
 * ("GET http://www.stream.example/vradio/vrj/vr.xml HTTP/1.1", as sent by a JVM run
 * with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT):
 *  - a regular file under ROOT is sent as is; in .xml files "@PORT@" becomes the real port;
 *  - a directory under ROOT holding .mp3 files is a radio station: its MP3s, sorted by
 *    name, looped forever like a SHOUTcast/Icecast stream ("Artist - Title.mp3" gives
 *    StreamTitle='Artist - Title'), with ICY metadata if the client sent "Icy-MetaData: 1";
 *  - anything else is 404.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class StationServer {
    static final int METAINT = 8192;   // audio bytes between ICY metadata blocks
    static final int BURST = 65536;    // bytes sent at once on connect, like Icecast's burst-on-connect

    static int port;
    static Path root;

    public static void main(String[] args) throws IOException {
        root = Paths.get(args.length > 1 ? args[1] : "stubs").toAbsolutePath().normalize();
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        System.out.println("StationServer listening on 127.0.0.1:" + port);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> handle(socket)).start();   // one thread per connection
        }
    }

    static void handle(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String[] request = readLine(in).split(" ");
            boolean icyMeta = false;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().replace(" ", "").equals("icy-metadata:1")) icyMeta = true;
            }
            String target = request.length > 1 ? request[1] : "/";
            boolean proxyForm = target.startsWith("http://");
            if (proxyForm) {   // "http://host[:port]/path" -> "/path"
                int slash = target.indexOf('/', 7);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            if (!target.startsWith("/")) target = "/" + target;
            System.err.println((proxyForm ? "proxy  " : "direct ") + target);

            Path path = root.resolve(target.substring(1)).normalize();
            List<Path> mp3s = new ArrayList<>();
            if (Files.isDirectory(path)) {
                try (DirectoryStream<Path> dir = Files.newDirectoryStream(path, "*.mp3")) {
                    dir.forEach(mp3s::add);
                }
                Collections.sort(mp3s);
            }
            if (Files.isRegularFile(path)) {
                sendFile(out, path);
            } else if (!mp3s.isEmpty()) {
                sendStation(out, path, mp3s, proxyForm, icyMeta);
            } else {
                byte[] body = ("Not found: " + target + "\n").getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.0 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
            }
            // Half-close, then read what the client still sends (e.g. the raw-socket client's extra
            // "\r\n") until it closes, so that unread input does not turn our close into a reset.
            socket.shutdownOutput();
            socket.setSoTimeout(2000);
            while (in.read() != -1) { }
        } catch (IOException e) {
            // client went away (or timed out): stop quietly
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Reads one header line up to "\n", without the line end. */
    static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) throw new EOFException();
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    static void sendFile(OutputStream out, Path path) throws IOException {
        String name = path.getFileName().toString();
        byte[] body = Files.readAllBytes(path);
        String type = "application/octet-stream";
        if (name.endsWith(".xml")) {
            type = "text/xml";
            body = new String(body, StandardCharsets.UTF_8).replace("@PORT@", String.valueOf(port))
                    .getBytes(StandardCharsets.UTF_8);
        } else if (name.endsWith(".png")) {
            type = "image/png";
        }
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    /** Loops the station's MP3 files forever: burst first, then paced at the bitrate. */
    static void sendStation(OutputStream out, Path dir, List<Path> mp3s, boolean proxyForm, boolean icyMeta)
            throws IOException, InterruptedException {
        int kbps = bitrate(mp3s.get(0));
        // Java's HttpURLConnection (proxy path) only accepts an HTTP status line; the MIDlet's raw socket gets ICY.
        String head = (proxyForm ? "HTTP/1.0 200 OK" : "ICY 200 OK") + "\r\n"
                + "icy-name:" + dir.getFileName() + "\r\n"
                + "icy-br:" + kbps + "\r\n"
                + (icyMeta ? "icy-metaint:" + METAINT + "\r\n" : "")
                + "Content-Type: audio/mpeg\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));

        byte[] buf = new byte[1024];
        long sent = 0;               // audio bytes sent so far
        long pacingStart = 0;        // time the burst was over
        int untilMeta = METAINT;     // audio bytes left before the next metadata block
        String lastTitle = null;     // title in the last metadata block
        for (int i = 0; ; i = (i + 1) % mp3s.size()) {
            String title = mp3s.get(i).getFileName().toString().replaceAll("\\.mp3$", "");
            try (InputStream file = new FileInputStream(mp3s.get(i).toFile())) {
                int n;
                while ((n = file.read(buf, 0, icyMeta ? Math.min(buf.length, untilMeta) : buf.length)) > 0) {
                    out.write(buf, 0, n);
                    sent += n;
                    if (icyMeta && (untilMeta -= n) == 0) {
                        writeMetadata(out, title.equals(lastTitle) ? null : title);
                        lastTitle = title;
                        untilMeta = METAINT;
                    }
                    if (sent <= BURST) {
                        pacingStart = System.currentTimeMillis();
                    } else {   // after the burst: keep to kbps * 1000 / 8 bytes per second
                        long due = pacingStart + (sent - BURST) * 8 / kbps;
                        long wait = due - System.currentTimeMillis();
                        if (wait > 0) Thread.sleep(wait);
                    }
                }
            }
        }
    }

    /** ICY metadata block: length byte N, then N*16 bytes of "StreamTitle='...';" padded with zeros. null = no change. */
    static void writeMetadata(OutputStream out, String title) throws IOException {
        if (title == null) {
            out.write(0);
            return;
        }
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = Math.min(255, (text.length + 15) / 16);
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(text, 0, block, 1, Math.min(text.length, blocks * 16));
        out.write(block);
    }

    static final int[][] BITRATES = {   // layer III kbit/s by bitrate index
        {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},       // MPEG-1
        {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},           // MPEG-2 and 2.5
    };

    /** Bitrate in kbit/s from the first MPEG layer III frame header of the file. */
    static int bitrate(Path mp3) throws IOException {
        byte[] b = Files.readAllBytes(mp3);
        for (int i = 0; i + 2 < b.length; i++) {
            int index = (b[i + 2] >> 4) & 15;
            if ((b[i] & 0xff) == 0xff && (b[i + 1] & 0xe6) == 0xe2 && index != 0 && index != 15) {
                return BITRATES[((b[i + 1] >> 3) & 3) == 3 ? 0 : 1][index];
            }
        }
        throw new IOException("no MPEG audio frame in " + mp3);
    }
}
