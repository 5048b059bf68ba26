package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The running application: its display, the MIDlet and the radio engine.
 */
public final class AppShell extends AppContext {
    public Display display;
    public MIDlet app;
    public RadioPlayer player;

    public AppShell(MIDlet app) {
        this.app = app;
        this.display = Display.getDisplay(app);
        this.player = new RadioPlayer();
        this.settings = new Settings();
        this.localizer = new Localizer();
    }
}
