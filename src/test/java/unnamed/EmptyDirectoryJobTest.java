package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.File;
import java.io.FileWriter;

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
        File xml = new File("target/empty-root/vradio/vrj/vr.xml");
        xml.getParentFile().mkdirs();
        FileWriter out = new FileWriter(xml);
        out.write("<vr version=\"1.1\"></vr>");
        out.close();

        startServer("target/empty-root");
        startMidlet();
        waitForStatus("Ready");
        assertTrue(((RadioPlayer) get(controller(), "player")).ready);
        // the Channel groups button lists no groups
        press(FIRE, RIGHT, FIRE);
        assertEquals("Channel groups", title());
        assertEquals("[]", rows().toString());
    }
}
