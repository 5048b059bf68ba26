package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Start with a directory that has no channels and no ad: the radio is still
 * ready, with nothing to play (a MIDlet of its own: surefire gives each test
 * class its own JVM).
 */
public class EmptyDirectoryJobTest {
    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void anEmptyDirectoryWithoutAdIsReady() throws Exception {
        // A root element only: no groups, no channels, no ad.
        writeDirectory("target/empty-root", "<vr version=\"1.1\"></vr>");
        startServer("target/empty-root");
        startMidlet();
        waitForStatus("Ready");
        // The status alone is not enough; the player's own ready flag must be set.
        assertTrue(((RadioPlayer) get(controller(), "player")).ready);
        // the Channel groups button lists no groups
        press(FIRE, RIGHT, FIRE);
        assertEquals("Channel groups", title());
        // An empty list shows as "[]".
        assertEquals("[]", rows().toString());
    }
}
