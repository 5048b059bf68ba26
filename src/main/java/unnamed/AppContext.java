package unnamed;

/**
 * What the screens need from the application: its settings, its texts
 * and the key codes of the soft keys.
 */
public class AppContext {
    public int leftSoftKey = -6;
    public int rightSoftKey = -7;
    public boolean indentStatus = false;

    protected Settings settings;
    protected Localizer localizer;

    public final Settings getSettings() {
        return settings;
    }

    public final Localizer getLocalizer() {
        return localizer;
    }
}
