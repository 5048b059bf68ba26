package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;

import org.junit.AfterClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * Update required: a directory of another version than 1.1 brings the
 * alert, and OK asks the phone to open the update page and ends the MIDlet
 * (a MIDlet of its own: surefire gives each test class its own JVM).
 */
public class UpdateJobTest {
    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void anOtherVersionAsksForTheUpdate() throws Exception {
        // Its own root, so the shared stubs directory stays as it is; version 1.2 differs from
        // 1.1.
        writeDirectory("target/update-root", "<vr version=\"1.2\"><update i=\"VR 1.2 is out\" u=\"http://www.stream.example/vr12\"/>"
                + "<ad u=\"http://www.stream.example/vradio/vrj/ad.png\"/>"
                + "<g t=\"Jazz\"><c t=\"Smooth Jazz FM\" u=\"http://localhost:1/jazz\"/></g></vr>");
        final Vector requests = new Vector();
        // Added before the MIDlet starts, so the emulator's message for the platform request is
        // caught.
        Message.addListener((level, title, text, error) -> requests.addElement(text));

        startServer("target/update-root");
        startMidlet();
        waitFor("the alert", () -> current() instanceof Alert);
        Alert alert = (Alert) current();
        assertEquals("Update required", alert.getTitle());
        assertEquals("VR 1.2 is out", alert.getString());

        // Taken while the MIDlet runs: once it ends, midlet() no longer leads to them.
        FormHandler forms = (FormHandler) get(midlet(), "formHandler");
        PlaybackController controller = controller();
        command("Ok");
        waitFor("the MIDlet to end", () -> !(midlet() instanceof RadioMidlet));
        assertEquals("[MIDlet requests that the device handle the following URL: http://www.stream.example/vr12]", requests.toString());
        // Ok outlives the alert: an editor asked for later still gets it
        forms.onEvent(controller, 3, new Hashtable());
    }
}
