package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The VR radio MIDlet: builds the application and shows the player.
 */
public final class RadioMidlet extends MIDlet implements Listener {
	private AppShell shell;
	private FormHandler formHandler;

	protected final void startApp() {
		if (shell != null) {
			return; // resumed after pauseApp: the application is still running
		}

		shell = new AppShell(this);
		formHandler = new FormHandler(shell, this);
		formHandler.returnToCanvas();
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		// Needs startApp to have run: before that shell and formHandler are null.
		formHandler.stopTimers();
		shell.player.stop();
	}

	/* FormHandler sends 0 when the user exits */
	public final void onEvent(Object source, int event, Object data) {
		if (event == 0) {
			// notifyDestroyed does not call destroyApp, so the cleanup runs here first.
			destroyApp(true);
			notifyDestroyed();
		}
	}
}
