/*
 * Drives a radio player's screens: the view, list selectors, menus, the player, track info, the
 * navigator and the channel screen all report to onEvent, which turns each event into player calls
 * or screen changes. setMode is the one place that switches screens: it records the mode in state,
 * has a show method build the widget into screen, hands that to the display and pushes a history
 * entry, so Back walks the history. The group and channel lists read response, which is set only
 * when the player reports a loaded directory. pendingGroup carries a group picked in the group
 * list over to the channel list until a channel is chosen or the user backs out.
 */
package unnamed;

import java.util.Hashtable;

public final class PlaybackController
implements Listener
{
	/**
	 * Mode values are kept in state and in history entries; state stays 0 until start shows the
	 * first screen.
	 */
	private static final int MODE_PLAYER = 1;
	private static final int MODE_GROUPS = 2;
	private static final int MODE_CHANNELS = 3;
	private static final int MODE_TEXT = 4;

	private int state = 0;
	private AppShell shell;
	/**
	 * Widget built by the last show method; command 2007 casts it to ListSelector, which holds
	 * only while a group or channel list is shown.
	 */
	private Widget screen;
	private TextPanel textPanel = null;
	/**
	 * Created on the first switch to the player mode and reused afterwards, so its titles, body
	 * and volume persist across screen changes.
	 */
	private ChannelScreen nowPlaying = null;
	/**
	 * Directory from the player, stored on player event 3 and null before that.
	 */
	private ResponseData response;

	private View display;
	private Listener listener;
	private RadioPlayer player;
	private Navigator navigator;

	private History history = new History();
	/**
	 * Group index chosen in the group list but not yet confirmed by a channel pick; -1 means the
	 * lists follow response.selectedItem instead.
	 */
	private int pendingGroup = -1;

	public PlaybackController(Listener listener, View display,
			AppShell shell)
	{
		this.display = display;
		this.shell = shell;
		this.listener = listener;
		this.textPanel = new TextPanel(this.shell);

		// Registering as listener on both the view and the player routes their callbacks into
		// onEvent.
		display.setListener(this);

		player = shell.player;
		player.listener = this;

		navigator = new Navigator(this, false);
	}

	/**
	 * Dispatches on the caller's type, then on eventType; the first instanceof that matches wins
	 * and unknown event types are ignored.
	 */
	public final void onEvent(Object caller, int eventType, Object param)
	{
		if (caller instanceof View) {
			/* listen to commands from GUI */
			switch (eventType) {
			case 0:
				/* back */
				if (history.size() > 1) {
					goBack();
				} else {
					exit();
				}
				break;
			case 1:
				showMenu((MenuScreen)param);
				break;
			default:
				break;
			}
		} else if (caller instanceof ListSelector) {
			switch (eventType) {
			case 0:
				// Event 0 from a list is handled exactly like choosing command 2007 from the menu.
				handleCommand(2007);
				break;
			}
		} else if (caller instanceof MenuScreen) {
			// Menus pass the chosen command id as an Integer.
			handleCommand(((Integer)param).intValue());
		} else if (caller instanceof RadioPlayer) {
			switch (eventType) {
			case 0:
				if (textPanel != null) {
					textPanel.addLine((String)param);
				}
				break;
			case 1:
				nowPlaying.setPlaying(true);
				display.setStatus("Playing");
				display.setBusy(false);
				break;
			case 2:
				nowPlaying.setPlaying(false);
				display.setStatus("Ready");
				display.setBusy(false);
				nowPlaying.setBody("", "");
				break;
			case 3:
				response = player.getDirectory();
				// Any version other than "1.1", null included, sends an update offer to the parent
				// listener (event 1) instead of refreshing the player screen.
				if (!"1.1".equals(response.version)) {
					/* offer program update */
					final Hashtable params = new Hashtable();
					putString(params, 6007, "true");
					putString(params, 6006, response.updateUrl);
					putString(params, 6004, response.id);
					listener.onEvent(this, 1, params);
				} else {
					/* update now playing display */
					if (response.getSelectedSubItem() != null) {
						nowPlaying.setTitles(response.getSelectedItem().title, response.getSelectedSubItem().title);
					}
					display.setStatus("Ready");
					display.setBusy(false);
					nowPlaying.addImage(player.adImage);
				}
				break;
			case 4:
				display.setStatus("Buffering");
				display.setBusy(true);
				break;
			case 5:
				nowPlaying.showMessage((String)param);
				display.setStatus("Error");
				display.setBusy(false);
				break;
			}
			// Repaints after every player event, unknown types included.
			display.repaint();
		} else if (caller instanceof TrackInfo) {
			switch (eventType) {
			case 0:
				final TrackInfo info = (TrackInfo)caller;
				textPanel.addLine("Artist: " + info.artist + " - " + "Title: " + info.title);
				if (nowPlaying != null) {
					nowPlaying.setBody(info.artist, info.title);
				}
				display.repaint();
				break;
			}
		} else if (caller instanceof Navigator) {
			switch (eventType) {
			case 0:
				// Navigator titles are shown only while the text panel is the current screen.
				if (state == MODE_TEXT) {
					display.setTitle((String)param);
				}
				break;
			}
		} else if (caller instanceof ChannelScreen) {
			switch (eventType) {
			case 0:
				/* just repaint display */
				display.repaint();
				break;
			case 1:
				startPlayback();
				display.repaint();
				break;
			case 2:
				stopPlayback();
				display.repaint();
				break;
			case 3:
				// The group and channel lists are built from response, so these requests are
				// ignored until a directory has loaded.
				if (response != null) {
					setMode(MODE_GROUPS);
				}
				break;
			case 4:
				if (response != null) {
					setMode(MODE_CHANNELS);
				}
				break;
			case 5:
				// The screen reports volume in steps of ten; step 7 becomes 70, and showNowPlaying
				// divides by 10 to go back.
				player.setVolume(((Integer)param).intValue() * 10);
				break;
			default:
				break;
			}
		}
	}

	public final void start()
	{
		// Showing the player screen first creates nowPlaying, which the player event handlers
		// dereference, before reload starts loading the directory.
		setMode(MODE_PLAYER);
		player.reload();
		display.setStatus("Initializing");
		display.setBusy(true);
	}

	private void goBack()
	{
		switch (state) {
		case MODE_GROUPS:
			// Leaving the group list drops any group picked there.
			pendingGroup = -1;
			break;
		default:
			break;
		}
		// After trimming, the top entry names the mode to return to; setMode then pushes its own
		// entry for that mode.
		history.trim();
		HistoryEntry item;
		Integer screen;
		if ((item = history.top()) != null) {
			if ((screen = item.mode) != null) {
				setMode(screen.intValue());
			}
		}
	}

	private void closeLists()
	{
		// Uses a groups-mode entry as the marker for trimTo, trims once more and shows whatever
		// mode is on top, so a channel pick leaves the list screens.
		history.trimTo(new HistoryEntry(MODE_GROUPS));
		history.trim();
		HistoryEntry item;
		Integer screen;
		if ((item = history.top()) != null) {
			if ((screen = item.mode) != null) {
				setMode(screen.intValue());
			}
		}
	}

	private void exit()
	{
		// Event 2 with no parameter tells the parent listener to exit.
		this.listener.onEvent(this, 2, null);
	}

	private void showMenu(MenuScreen menu)
	{
		// Play, stop and the list commands need a ready player, while reload (2001) is offered
		// only while it is not ready; 2004 and 2009 depend on whether the text panel is shown.
		boolean enabled = player.ready;
		menu.setItemEnabled(2006, enabled);
		menu.setItemEnabled(2005, enabled);
		menu.setItemEnabled(2002, enabled);
		menu.setItemEnabled(2003, enabled);
		menu.setItemEnabled(2004, (state != MODE_TEXT));
		menu.setItemEnabled(2009, (state == MODE_TEXT));
		menu.setItemEnabled(2001, !enabled);
	}

	private void handleCommand(int cmd)
	{
		switch (cmd) {
		case 2000:
			exit();
			break;
		case 2001:
			player.reload();
			break;
		case 2002:
			startPlayback();
			break;
		case 2003:
			stopPlayback();
			break;
		case 2004:
			setMode(MODE_TEXT);
			break;
		case 2005:
			setMode(MODE_GROUPS);
			break;
		case 2006:
			setMode(MODE_CHANNELS);
			break;
		case 2007:
			/* list selection */
			final int index = ((ListSelector)(this.screen)).selectedIndex;
			if (index != -1) {
				// Picking works in two steps: in the group list it stores the group and opens that
				// group's channels; in the channel list it selects a channel.
				if (state == MODE_GROUPS) {
					pendingGroup = index;
					setMode(MODE_CHANNELS);
				} else if (state == MODE_CHANNELS) {
					// With a pending group both indexes go to the player, e.g. pendingGroup 2 and
					// index 0 give select(2, 0); without one only the channel within the current
					// group changes.
					if (pendingGroup != -1) {
						player.select(pendingGroup, index);
					} else {
						player.selectChannel(index);
					}
					if (nowPlaying != null) {
						nowPlaying.setTitles(response.getSelectedItem().title, response.getSelectedSubItem().title);
					}
					// Cleared before closing the lists so a later channel list again shows the
					// group that is now selected.
					pendingGroup = -1;
					closeLists();
				}
			}
			break;
		case 2009:
			textPanel.clear();
			display.repaint();
			break;
		default:
			break;
		}
	}

	private void startPlayback()
	{
		player.playSelected();
	}

	private void stopPlayback()
	{
		player.stopAll();
	}

	private void showSelectMenu()
	{
		final MenuScreen menu = new MenuScreen(this.shell);
		menu.addItem(2007, 2007, null, '\0', null);
		menu.setListener(this);
		display.setMenu(menu);
	}

	private void showMainMenu()
	{
		final MenuScreen menu = new MenuScreen(this.shell);
		menu.addItem(2002, 2002, null, '1', null);
		menu.addItem(2003, 2003, null, '2', null);
		menu.addItem(2005, 2005, null, '\0', null);
		menu.addItem(2006, 2006, null, '\0', null);
		menu.addItem(-1, 0, null, '\0', null);
		menu.addItem(2001, 2001, null, '\0', null);
		menu.addItem(2004, 2004, null, '\0', null);
		menu.addItem(2009, 2009, null, '\0', null);
		menu.addItem(2000, 2000, null, '\0', null);
		menu.setListener(this);
		display.setMenu(menu);
	}

	/**
	 * state is set first because the show methods and later events read it; history is added
	 * before the back command is chosen, so moving from the player screen to the groups list gives
	 * size 2 and command 2008, while the very first screen gets 2000.
	 */
	private void setMode(int mode)
	{
		this.state = mode;

		switch (mode) {
		case MODE_PLAYER:
			showNowPlaying();
			break;
		case MODE_GROUPS:
			showGroupList();
			break;
		case MODE_CHANNELS:
			showChannelList();
			break;
		case MODE_TEXT:
			showTextPanel();
			break;
		}

		display.setScreen(this.screen);
		history.add(new HistoryEntry(mode));
		display.setCommand(1002, ((history.size() > 1) ? 
				2008 : 2000));
	}

	private void showGroupList()
	{
		final ListSelector list = new ListSelector(shell, this,
				response.getItemNames());
		// Highlights the pending group when coming back from its channel list, otherwise the group
		// currently playing.
		list.setSelectedIndex((pendingGroup != -1) ? pendingGroup : response.selectedItem);
		this.screen = list;
		showSelectMenu();
		display.showCommand(2005);
	}

	private void showChannelList()
	{
		// Lists the pending group's channels when one was picked, starting at its first channel;
		// otherwise it lists the current group with its current channel highlighted.
		final int itemIndex = (pendingGroup != -1) ? pendingGroup : response.selectedItem;
		final ListSelector list = new ListSelector(shell, this, response.getSubItemNames(itemIndex));
		list.setSelectedIndex((pendingGroup != -1) ? 0 : response.selectedSubItem);
		this.screen = list;
		showSelectMenu();
		display.setTitle(getItemName(itemIndex));
	}

	private String getItemName(int itemIndex)
	{
		// Expects a valid group index; the array access throws for any other value.
		return response.getItemNames()[itemIndex];
	}

	private void showTextPanel()
	{
		this.screen = textPanel;
		showMainMenu();
		display.showCommand(navigator.screenId);
	}

	private void showNowPlaying()
	{
		if (nowPlaying == null) {
			nowPlaying = new ChannelScreen(shell, this);
			// The player's volume is divided by 10 to match the step scale the screen reports in
			// event 5.
			nowPlaying.setVolume(player.volume / 10);
		}
		this.screen = nowPlaying;
		showMainMenu();
		display.showCommand(navigator.screenId);
	}

	/**
	 * Keys are boxed as Integer, so getString must be used with the same int ids; getString
	 * returns "" when a key is absent.
	 */
	public static void putString(Hashtable attributes, int key, String value)
	{
		attributes.put(new Integer(key), value);
	}

	public static String getString(Hashtable attributes, int key)
	{
		final String value;
		if ((value = (String)attributes.get(new Integer(key))) == null) {
			return "";
		} else {
			return value;
		}
	}
}
