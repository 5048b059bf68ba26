/*
 * Runs one MIDlet session against the stub station server through a chain of user jobs, in
 * test-name order, sharing one running MIDlet. Each job starts from the screen, focus and playback
 * state the previous job left behind, so renaming or reordering tests breaks the key sequences.
 * Assertions read the application's fields by name through get and poll the asynchronous effects
 * with waitFor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
import org.microemu.MIDletBridge;

/**
 * The user's jobs, one after another on one running MIDlet against the
 * stub station server (stubs/vradio/vrj/vr.xml).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RadioJobsTest {
    @BeforeClass
    public static void start() throws Exception {
        // The server must be up before the MIDlet starts, because the MIDlet fetches its directory
        // from it at once, as job01 checks in the log.
        startServer("stubs");
        startMidlet();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    static ChannelScreen player() {
        // This cast fails if the current screen is not the channel screen, so call it only while
        // that screen is shown.
        return (ChannelScreen) screen();
    }

    static void playing(boolean on) throws Exception {
        // Polls the player's "playing" field until it equals on, so playing(false) waits for a
        // stop.
        waitFor(on ? "playing" : "stopped", () -> ((Boolean) get(player(), "playing")).booleanValue() == on);
    }

    @Test
    public void job01Start() throws Exception {
        // the directory comes from the stub at once: Initializing may already be gone
        waitForStatus("Ready");
        assertTrue(logHas("opening HTTP for http://www.stream.example/vradio/vrj/vr.xml"));
        waitFor("the ad", () -> ((Component) get(screen(), "titlePanel")).getCount() == 2);
        assertTrue(screen() instanceof ChannelScreen);
        assertEquals("Jazz: Smooth Jazz FM\n", nowPlaying());
        Component titlePanel = (Component) get(screen(), "titlePanel");
        assertEquals(2, titlePanel.getCount());
        assertEquals(100, ((ImageItem) titlePanel.getChild(0)).image.getWidth());
        assertEquals("Options|Exit", softKeys());
        // a pause and a resume keep the running application
        GameCanvas canvas = canvas();
        // Pausing and then resuming must leave the same canvas instance current, not a rebuilt
        // one.
        MIDletBridge.getMIDletAccess(midlet()).pauseApp();
        MIDletBridge.getMIDletAccess(midlet()).startApp();
        assertSame(canvas, current());
    }

    @Test
    public void job02Play() throws Exception {
        // the first key selects the Play button, fire presses it
        press(FIRE, FIRE);
        // Status reads Buffering straight after the press, before the asynchronous switch to
        // Playing.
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
            // For "Artist: Bill Evans - Title: Waltz for Debby", substring(8, …) gives "Bill
            // Evans", and skipping the 10 characters of " - Title: " gives "Waltz for Debby", so
            // shown is "Bill Evans: Waltz for Debby". last is not null because the previous wait
            // saw an Artist line.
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
        // After a stop, the player's running latch must be closed as well as all three threads
        // ended.
        assertFalse(((Latch) get(get(controller(), "player"), "running")).isOpen());
        // the menu's Stop: Play, then Stop
        press(FIRE);
        waitForStatus("Playing");
        // The left soft key opens Options, and DOWN moves from Play to Stop.
        press(LEFT_SOFT, DOWN, FIRE);
        assertEquals("Ready", status());
    }

    @Test
    public void job05Volume() throws Exception {
        VolumeSlider slider = (VolumeSlider) get(player(), "volumeSlider");
        // DOWN moves focus to the slider and RIGHT raises it to 6; the log shows the player volume
        // as ten times the slider value.
        press(DOWN, RIGHT);
        assertTrue(slider.enabled);
        assertEquals(6, slider.value);
        assertTrue(logHas("volume: 60"));
        // Five more steps stop at the cap of 10, so a volume of 110 is never logged.
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(10, slider.value);
        assertFalse(logHas("volume: 110"));
        press(LEFT);
        assertEquals(9, slider.value);
        assertEquals(90, ((RadioPlayer) get(controller(), "player")).volume);
        press(UP);
        // Moving focus up off the slider disables it.
        assertFalse(slider.enabled);
    }

    @Test
    public void job06ChannelGroups() throws Exception {
        // Play, then Channel groups along the button row
        press(RIGHT, FIRE);
        assertEquals("Channel groups", title());
        // rows() lists the entries of the list screen; here they are the group names from the
        // directory.
        assertEquals("[Jazz, Rock]", rows().toString());
        assertEquals("Select|Back", softKeys());
        press(FIRE);
        assertEquals("Jazz", title());
        assertEquals("[Smooth Jazz FM, Bebop Radio]", rows().toString());
        // Bebop Radio is on port 80: through the HTTP proxy
        press(DOWN, LEFT_SOFT);
        assertTrue(screen() instanceof ChannelScreen);
        assertEquals("Jazz: Bebop Radio\n", nowPlaying());
        waitForStatus("Playing");
        assertTrue(logHas("opening http://www.stream.example/bebop"));
    }

    @Test
    public void job07Channels() throws Exception {
        press(RIGHT, FIRE);
        assertEquals("Jazz", title());
        // Reopening the channel list highlights the channel now playing (Bebop, index 1).
        assertEquals(1, ((ListSelector) screen()).selectedIndex);
        press(UP, FIRE);
        assertTrue(nowPlaying().startsWith("Jazz: Smooth Jazz FM\n"));
        waitForStatus("Playing");
        assertEquals("Options|Exit", softKeys());
    }

    @Test
    public void job08Log() throws Exception {
        // Options > Log: Play, Stop, Channel groups, Channels, (Init is off), Log
        press(LEFT_SOFT, DOWN, DOWN, DOWN, DOWN, FIRE);
        TextPanel log = (TextPanel) screen();
        // The log screen is the controller's own text panel, not a copy.
        assertTrue(log.equals(get(controller(), "textPanel")));
        assertTrue(logHas("started player"));
        press(DOWN, DOWN);
        // Scrolling down moves the content up (negative offsetY), and two UPs return it exactly to
        // 0.
        assertTrue(((Integer) get(log, "offsetY")).intValue() < 0);
        press(UP, UP);
        assertEquals(0, ((Integer) get(log, "offsetY")).intValue());
        // Clear log: Play, Stop, Channel groups, Channels, (Init and Log are off), Clear log
        press(LEFT_SOFT, DOWN, DOWN, DOWN, DOWN, FIRE);
        // Clear log removed the earlier lines, including the first directory fetch.
        assertFalse(logHas("opening HTTP for"));
    }

    @Test
    public void job09OptionsMenu() throws Exception {
        press(LEFT_SOFT);
        assertTrue(menuOpen());
        MenuScreen menu = (MenuScreen) get(canvas(), "menu");
        // on the log: Log off, Clear log on; ready: Init off
        assertEquals("[true, true, true, true, false, false, false, true, true]", get(menu, "enabled").toString());
        press(RIGHT_SOFT);
        assertFalse(menuOpen());
        press(RIGHT_SOFT);
        assertTrue(screen() instanceof ChannelScreen);
        press(LEFT_SOFT);
        // On the channel screen, Log (index 6) is enabled and Clear log (index 7) is disabled, the
        // reverse of the log screen.
        assertEquals("[true, true, true, true, false, false, true, false, true]", get(menu(), "enabled").toString());
        press(RIGHT_SOFT);
        // digit shortcuts: 2 stops, 1 plays
        press('2');
        assertEquals("Ready", status());
        press('1');
        waitForStatus("Playing");
    }

    static Object menu() {
        return get(canvas(), "menu");
    }

    @Test
    public void job13ChannelWith404() throws Exception {
        // Options > Channel groups > Rock > Gone Station
        press(LEFT_SOFT, DOWN, DOWN, FIRE, DOWN, FIRE, DOWN, FIRE);
        waitForStatus("Error");
        // While the status is Error, the now-playing text holds the error message; once Ready, the
        // channel title comes back.
        assertEquals("http session: java.io.IOException: HTTP status 404 (HTTP status 404)", nowPlaying());
        waitForStatus("Ready");
        assertEquals("Rock: Gone Station\n", nowPlaying());
        // another channel still plays: the Channels button
        press(FIRE, UP, FIRE);
        assertTrue(nowPlaying().startsWith("Rock: Classic Rock & Blues\n"));
        waitForStatus("Playing");
    }

    static void edit(FormHandler forms, Hashtable data) throws Exception {
        // The form is shown asynchronously, so the wait is needed before current() is cast to
        // Form.
        forms.onEvent(controller(), 3, data);
        waitFor("the form", () -> current() instanceof Form);
    }

    @Test
    public void job14Editor() throws Exception {
        FormHandler forms = (FormHandler) get(midlet(), "formHandler");
        Hashtable data = new Hashtable();
        // 6002 picks the field kind ("date" gives a DateField, "url" a TextField), and 6004 holds
        // the value that is shown and is written back on Ok.
        PlaybackController.putString(data, 6002, "date");
        PlaybackController.putString(data, 6003, "Born");
        PlaybackController.putString(data, 6004, "2024-02-29");
        edit(forms, data);
        DateField date = (DateField) ((Form) current()).get(0);
        // formatDate with 0 gives the yyyy-MM-dd form that parseDate reads.
        assertEquals("2024-02-29", UiUtil.formatDate(date.getDate(), 0));
        date.setDate(UiUtil.parseDate("2025-01-31"));
        command("Ok");
        assertEquals("2025-01-31", PlaybackController.getString(data, 6004));
        waitFor("the canvas", () -> current() instanceof GameCanvas);

        PlaybackController.putString(data, 6002, "url");
        edit(forms, data);
        TextField text = (TextField) ((Form) current()).get(0);
        assertEquals("2025-01-31", text.getString());
        text.setString("http://x");
        command("Cancel");
        waitFor("the canvas", () -> current() instanceof GameCanvas);
        // Cancel leaves the stored value unchanged even though the field was edited.
        assertEquals("2025-01-31", PlaybackController.getString(data, 6004));
        // The reopened form starts from the stored value, so the URL has to be typed again before
        // Ok.
        edit(forms, data);
        ((TextField) ((Form) current()).get(0)).setString("http://x");
        command("Ok");
        assertEquals("http://x", PlaybackController.getString(data, 6004));
    }

    @Test
    public void job15BackAndExit() throws Exception {
        // LEFT_SOFT, DOWN, DOWN, FIRE opens Channel groups, the third Options entry.
        press(LEFT_SOFT, DOWN, DOWN, FIRE);
        assertEquals("Select|Back", softKeys());
        press(RIGHT_SOFT);
        assertTrue(screen() instanceof ChannelScreen);
        assertEquals("Options|Exit", softKeys());
        // Exit on the channel screen ends the MIDlet, and the session ends with it.
        press(RIGHT_SOFT);
        waitFor("the MIDlet to end", () -> !(midlet() instanceof RadioMidlet));
    }
}
