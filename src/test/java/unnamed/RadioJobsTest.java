package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The user's jobs, one after another on one running MIDlet against the
 * stub station server (stubs/vradio/vrj/vr.xml).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RadioJobsTest {
    @BeforeClass
    public static void start() throws Exception {
        startServer("stubs");
        startMidlet();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    static ChannelScreen player() {
        return (ChannelScreen) screen();
    }

    static void playing(boolean on) throws Exception {
        waitFor(on ? "playing" : "stopped", () -> ((Boolean) get(player(), "playing")).booleanValue() == on);
    }

    @Test
    public void job01Start() throws Exception {
        assertEquals("Initializing", status());
        waitForStatus("Ready");
        assertTrue(screen() instanceof ChannelScreen);
        assertEquals("Jazz: Smooth Jazz FM\n", nowPlaying());
        Component titlePanel = (Component) get(screen(), "titlePanel");
        assertEquals(2, titlePanel.getCount());
        assertEquals(100, ((ImageItem) titlePanel.getChild(0)).image.getWidth());
        assertEquals("Options|Exit", softKeys());
    }

    @Test
    public void job02Play() throws Exception {
        // the first key selects the Play button, fire presses it
        press(FIRE, FIRE);
        assertEquals("Buffering", status());
        waitForStatus("Playing");
        assertTrue(logHas("created buffer"));
        assertTrue(logHas("created player"));
        assertTrue(logHas("started player"));
    }

    @Test
    public void job03TrackTitles() throws Exception {
        waitFor("a track title", () -> logHas("Artist: Bill Evans - Title: Waltz for Debby"));
        // the stream moves on quickly: the screen shows the newest title logged
        waitFor("the newest title shown", () -> {
            Vector lines = log();
            String last = null;
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                if (line.startsWith("Artist: ")) {
                    last = line;
                }
            }
            String shown = last.substring(8, last.indexOf(" - Title: ")) + ": " + last.substring(last.indexOf(" - Title: ") + 10);
            return nowPlaying().equals("Jazz: Smooth Jazz FM\n" + shown + "\n");
        });
    }

    @Test
    public void job04Stop() throws Exception {
        // the Play button has become Stop
        press(FIRE);
        assertEquals("Ready", status());
        assertTrue(logHas("producer thread ended"));
        assertTrue(logHas("consumer thread ended"));
        assertTrue(logHas("player thread ended"));
        assertFalse(((Latch) get(get(controller(), "player"), "running")).isOpen());
        // the menu's Stop: Play, then Stop
        press(FIRE);
        waitForStatus("Playing");
        press(LEFT_SOFT, DOWN, FIRE);
        assertEquals("Ready", status());
    }

    @Test
    public void job05Volume() throws Exception {
        VolumeSlider slider = (VolumeSlider) get(player(), "volumeSlider");
        press(DOWN, RIGHT);
        assertTrue(slider.enabled);
        assertEquals(6, slider.value);
        assertTrue(logHas("volume: 60"));
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(10, slider.value);
        assertFalse(logHas("volume: 110"));
        press(LEFT);
        assertEquals(9, slider.value);
        assertEquals(90, ((RadioPlayer) get(controller(), "player")).volume);
        press(UP);
        assertFalse(slider.enabled);
    }
}
