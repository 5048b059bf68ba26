package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Test helper: the stub station server in a child process and the MIDlet
 * running in MicroEmulator's headless mode in this JVM, driven by key codes
 * and read back from what its screens hold.
 */
final class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static Process server;
    static int port;

    /** Starts stubs/StationServer.java on a free port serving root, and points the JVM's proxy at it. */
    static void startServer(String root) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Port 0 lets the stub take a free port; the same JDK as the tests runs the .java file as
        // a single-file source program.
        ProcessBuilder builder = new ProcessBuilder(java, "stubs/StationServer.java", "0", root);
        // Inherited, so stub errors show in the test output and cannot fill an unread pipe.
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        server = builder.start();
        // Blocks until the stub's first stdout line; the port is whatever follows its last ':'.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1).trim());
        // The directory and stream URLs name other hosts; the HTTP proxy properties send all of
        // them to the stub.
        proxy(port);
    }

    /** Writes a channel directory for the stub server to serve from root. */
    static void writeDirectory(String root, String xml) throws Exception {
        // The path matches the directory URL the MIDlet opens, .../vradio/vrj/vr.xml.
        File file = new File(root, "vradio/vrj/vr.xml");
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write(xml);
        out.close();
    }

    static void proxy(int proxyPort) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
    }

    static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    /** Starts the MIDlet as the README does, headless, and waits for its canvas. */
    static void startMidlet() throws Exception {
        // With the system class loader the MIDlet's classes are the test's own, so the casts and
        // instanceof checks here hold.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "unnamed.RadioMidlet"});
        // Poll until the MIDlet has set its canvas, since the checks below need it.
        waitFor("the canvas", () -> midlet() instanceof RadioMidlet && current() instanceof GameCanvas);
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    static GameCanvas canvas() {
        return (GameCanvas) current();
    }

    static PlaybackController controller() {
        return (PlaybackController) get(get(midlet(), "formHandler"), "controller");
    }

    /** Presses keys on the current canvas as the emulator does, slower than its 50 ms debounce. */
    static void press(int... keys) throws Exception {
        for (int key : keys) {
            // The sleep before each key keeps presses apart past the debounce; the one after gives
            // the last key the same gap before the caller reads the screen.
            Thread.sleep(80);
            canvas().keyPressed(key);
        }
        Thread.sleep(80);
    }

    /** Chooses a form's or alert's command by its label, as its soft key does. */
    static void command(String label) throws Exception {
        // The command list is read through a declared method made accessible; commandAction then
        // delivers the command to the screen's listener as a soft key would.
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector list = (Vector) commands.invoke(current());
        for (int i = 0; i < list.size(); i++) {
            javax.microedition.lcdui.Command command = (javax.microedition.lcdui.Command) list.elementAt(i);
            if (command.getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, current());
                return;
            }
        }
        // An unknown label fails the test instead of doing nothing.
        throw new AssertionError("no command " + label);
    }

    static String status() {
        return ((TextComponent) get(canvas(), "statusLabel")).text;
    }

    static String title() {
        return ((TextComponent) get(canvas(), "titleLabel")).text;
    }

    static String softKeys() {
        return ((TextComponent) get(canvas(), "leftCommand")).text + "|" + ((TextComponent) get(canvas(), "rightCommand")).text;
    }

    static Object screen() {
        return get(canvas(), "panel");
    }

    static boolean menuOpen() {
        return ((Boolean) get(canvas(), "menuOpen")).booleanValue();
    }

    /** The words of a TextBlock as they stand on the screen, one line per text line. */
    static String text(TextBlock block) {
        StringBuffer sb = new StringBuffer();
        Vector items = (Vector) get(block, "items");
        for (int i = 0; i < items.size(); i++) {
            LayoutItem item = (LayoutItem) items.elementAt(i);
            sb.append(item.text.substring(item.start, item.end));
        }
        return sb.toString();
    }

    /** The text shown in the bottom panel of Now Playing. */
    static String nowPlaying() {
        Component panel = (Component) get(get(controller(), "nowPlaying"), "channelPanel");
        // Empty string while the panel has no child.
        return panel.getCount() == 0 ? "" : text((TextBlock) panel.getChild(0));
    }

    static Vector rows() {
        return (Vector) get(get(screen(), "list"), "rows");
    }

    static Vector log() {
        return (Vector) get(get(controller(), "textPanel"), "lines");
    }

    static boolean logHas(String part) {
        Vector lines = log();
        // Player threads append to the log; holding the Vector's lock keeps size() and elementAt()
        // consistent for the whole scan.
        synchronized (lines) {
            for (int i = 0; i < lines.size(); i++) {
                if (((String) lines.elementAt(i)).indexOf(part) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // 60 s limit, checked every 50 ms. An exception thrown by the condition ends the wait at
        // once instead of being retried.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    static void waitForStatus(final String text) throws Exception {
        waitFor("status " + text, () -> text.equals(status()));
    }

    /** Reads a private field, for what a screen holds. */
    static Object get(Object target, String name) {
        try {
            // getDeclaredField sees only one class's own fields, so walk up; a subclass field
            // hides one of the same name higher up.
            for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        throw new RuntimeException("no field " + name);
    }
}
