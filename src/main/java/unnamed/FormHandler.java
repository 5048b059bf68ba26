/*
 * Turns PlaybackController events into LCDUI screens: a text or date editor, an update alert, or a
 * URL launched through platformRequest, after which the display returns to the canvas. An edited
 * value is written back under key 6004 into the Hashtable that came with the event. That table is
 * held in pendingData until the form's command arrives, so a newer event replacing it redirects
 * where the edit lands. Completion is reported to the outer listener as event 0 with this handler
 * as the source.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class FormHandler implements Listener, CommandListener {
	private Listener listener = null;
	private AppShell shell = null;
	private GameCanvas canvas = null;
	private PlaybackController controller;
	private Form textForm;
	private Form dateForm;
	private Hashtable pendingData;
	private Command okCommand = new Command("Ok", Command.OK, 1);
	private Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);

	public FormHandler(AppShell shell, Listener listener) {
		this.shell = shell;
		this.listener = listener;
		createCanvas();
	}

	private void showEditor(Object data) {
		pendingData = (Hashtable)data;
		// keys: 6004 value, 6003 label, 6002 type, 6005 max length
		String defval = PlaybackController.getString(pendingData, 6004);
		String label = PlaybackController.getString(pendingData, 6003);
		String type = PlaybackController.getString(pendingData, 6002);
		String maxLen = PlaybackController.getString(pendingData, 6005);

		if ("date".equals(type)) {
			dateForm = new Form(label);
			DateField field = new DateField(label, DateField.DATE);
			field.setDate(UiUtil.parseDate(defval));
			dateForm.append(field);
			dateForm.addCommand(okCommand);
			dateForm.addCommand(cancelCommand);
			dateForm.setCommandListener(this);
			shell.display.setCurrent(dateForm);
		} else {
			// A style of 0 is TextField.ANY, so types other than the four matched strings get free
			// text. The limit is 128 characters unless a maximum length is supplied.
			int style = 0;
			int length = 128;

			if ("password".equals(type)) {
				style = TextField.PASSWORD;
			} else if ("url".equals(type)) {
				style = TextField.URL;
			} else if ("phone:".equals(type)) {
				style = TextField.PHONENUMBER;
			} else if ("mailto:".equals(type)) {
				style = TextField.EMAILADDR;
			}

			if (maxLen != null && maxLen.length() > 0) {
				// A non-numeric maximum length throws NumberFormatException out of this method
				// before any form is shown.
				length = Integer.parseInt(maxLen);
			}

			textForm = new Form(label);
			TextField field = new TextField(label, defval, length, style);
			textForm.append(field);
			textForm.addCommand(okCommand);
			textForm.addCommand(cancelCommand);
			textForm.setCommandListener(this);
			shell.display.setCurrent(textForm);
		}
	}

	private void openLink(Object data) {
		Hashtable link = (Hashtable)data;
		// keys: 6006 url, 6007 mode
		String url = PlaybackController.getString(link, 6006);
		String mode = PlaybackController.getString(link, 6007);
		// Any non-empty mode counts as external, so completion is reported even when
		// platformRequest returns false.
		boolean external = mode.length() > 0;

		try {
			boolean started = shell.app.platformRequest(url);

			if (started || external) {
				notifyDone();
			}
		} catch (ConnectionNotFoundException e) {}
	}

	private void showUpdateAlert(Object data) {
		// While an alert is on screen, further update events are dropped and pendingData is left
		// unchanged.
		if (!(shell.display.getCurrent() instanceof Alert)) {
			pendingData = (Hashtable)data;
			String content = PlaybackController.getString(pendingData, 6004);
			Alert alert = new Alert("Update required", content, null, AlertType.INFO);
			alert.setTimeout(Alert.FOREVER);
			alert.addCommand(okCommand);
			alert.setCommandListener(this);
			shell.display.setCurrent(alert);
		}
	}

	/**
	 * Event codes 1 to 4 select the alert, completion, the editor and the link. Other codes, and
	 * events from other sources, are ignored.
	 */
	public final void onEvent(Object source, int event, Object data) {
		if (source instanceof PlaybackController) {
			switch (event) {
				case 1:
					showUpdateAlert(data);
					break;

				case 2:
					notifyDone();
					break;

				case 3:
					showEditor(data);
					break;

				case 4:
					openLink(data);
					break;
			}
		}
	}

	public final void stopTimers() {
		canvas.stopTimers();
	}

	public final void commandAction(Command command, Displayable displayable) {
		// Cancel passes null to applyEdit, which restores the canvas but leaves the stored value
		// as it was.
		if (displayable == textForm) {
			String input = null;

			if (command == okCommand) {
				TextField field = (TextField)textForm.get(0);
				input = field.getString();
			}

			applyEdit(input);
			textForm = null;
		} else if (displayable == dateForm) {
			String input = null;

			if (command == okCommand) {
				DateField field = (DateField)dateForm.get(0);
				Date date = field.getDate();
				input = UiUtil.formatDate(date, 0);
			}

			applyEdit(input);
			dateForm = null;
		} else if (displayable instanceof Alert) {
			if (command == okCommand) {
				// Removing OK first means the alert cannot launch the link a second time. The link
				// data is the table saved by showUpdateAlert.
				displayable.removeCommand(command);
				openLink(pendingData);
			}
		}
	}

	public final void returnToCanvas() {
		// The screen and title are cleared before the controller restarts, and a failure in start
		// is printed rather than thrown.
		shell.display.setCurrent(canvas);
		canvas.setScreen((Widget)null);
		canvas.setTitle("");

		try {
			controller.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyDone() {
		listener.onEvent(this, 0, null);
	}

	private void createCanvas() {
		canvas = new GameCanvas(shell);
		canvas.setCommand(1002, 2000);
		canvas.isSmallScreen();
		// The controller is built last because it receives this handler together with the already
		// configured canvas.
		controller = new PlaybackController(this, canvas, shell);
	}

	private void applyEdit(String input) {
		shell.display.setCurrent(canvas);
		// Full-screen mode is set again because the canvas was replaced by a form.
		canvas.setFullScreenMode(true);

		if (input != null) {
			PlaybackController.putString(pendingData, 6004, input);
		}
	}
}
