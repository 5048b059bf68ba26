package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Init: the directory server can't be reached at start, Init loads the
 * directory once it can (a MIDlet of its own: surefire gives each test
 * class its own JVM).
 */
public class InitJobTest {
    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void initReloadsTheDirectory() throws Exception {
        startServer("stubs");
        int station = port;
        // Port 0 binds any free port; closing it leaves a port with nothing listening, so the
        // first load fails to connect.
        ServerSocket closed = new ServerSocket(0);
        proxy(closed.getLocalPort());
        closed.close();

        startMidlet();
        waitForStatus("Error");
        assertTrue(nowPlaying().startsWith("file download thread: java.net.ConnectException"));

        // no directory yet: the Channel groups and Channels buttons do nothing
        press(FIRE, RIGHT, FIRE, RIGHT, FIRE);
        // Still the channel screen: without a directory the buttons did nothing.
        assertTrue(screen() instanceof ChannelScreen);

        // Point the proxy at the stub server so Init can reach it.
        proxy(station);
        press(LEFT_SOFT);
        // not ready: only Init, Log and Exit
        assertEquals("[false, false, false, false, false, true, true, false, true]", get(get(canvas(), "menu"), "enabled").toString());
        press(FIRE);
        waitForStatus("Ready");
        assertEquals("Jazz: Smooth Jazz FM\n", nowPlaying());
    }
}
