/*
 * Builds a player control screen inside a root component: a title panel with a logo, a row of
 * three icon buttons, a volume slider panel and a text panel. Key presses move a two-level
 * selection (section 0 is the button row, section 1 the volume slider), and refreshButtons and
 * updateVolumeState redraw from that state. Each newly focused control gets a short-lived popup
 * label. Actions reach the listener as numbered events: 0 repaint, 1 play, 2 stop, 3 channel
 * groups, 4 channels, and 5 volume with the new level. The constructor runs buildUi first because
 * every other method uses the panels it creates.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChannelScreen implements Widget {
    private AppContext host;

    /**
     * -1 means nothing is selected yet; the first key press of any kind then selects the first
     * button instead of acting.
     */
    private int selectedSection = -1;
    private int selectedItem = -1;

    private boolean playing = false;

    private Listener listener;
    private Component rootPanel;
    private Component popup = null;
    private Timer hideTimer = null;
    /**
     * Slots 0-3 hold the unselected images and 4-7 the selected ones, in the same order as
     * rowLabels; setButtonImage adds 4 for the selected look.
     */
    private Component[] iconImages = new Component[8];
    /**
     * Button slot 0 shows either the play or the stop icon depending on playing; slots 1 and 2
     * always show icons 2 and 3.
     */
    private Component[] rowButtons = new Component[3];

    private VolumeSlider volumeSlider = null;
    private Component channelPanel = null;
    private Component titlePanel = null;

    private String[] iconPaths = {
        "/p1.png",
        "/s1.png",
        "/cg1.png",
        "/c1.png",
        "/p2.png",
        "/s2.png",
        "/cg2.png",
        "/c2.png"
    };

    private String[] rowLabels = {
        "Play",
        "Stop",
        "Channel Groups",
        "Channels"
    };

    /**
     * buildUi replaces this default with the font from settings.
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private int margin = 0;

    /**
     * These four parts are combined into one text block by rebuildMessage.
     */
    private String titleText = "";
    private String subtitleText = "";
    private String bodyText = "";
    private String footerText = "";

    public ChannelScreen(AppContext host, Listener listener) {
        this.host = host;
        this.listener = listener;
        buildUi();
    } 

    // keys

    public final void keyPressed(int keyCode, int gameAction) {
        boolean repaintNeeded = false;

        // With no selection yet, any key, FIRE included, only selects button 0 and causes a
        // repaint.
        if (selectedSection == -1) {
            repaintNeeded = selectItem(0, 0);
        } else {
            switch (gameAction) {
                case Canvas.UP:
                    // UP and DOWN keep the item index, so leaving the volume slider returns to the
                    // same button; selectItem refuses sections outside 0..1.
                    if (selectItem(selectedSection - 1, selectedItem)) {
                        repaintNeeded = true;
                    }
                    break;

                case Canvas.DOWN:
                    if (selectItem(selectedSection + 1, selectedItem)) {
                        repaintNeeded = true;
                    }
                    break;

                case Canvas.RIGHT:
                    // In the button row, RIGHT moves to the next button; on the slider it raises
                    // the volume by one step, and event 5 fires only if setVolume accepted a real
                    // change.
                    if (selectedSection == 0) {
                        if (selectItem(selectedSection, selectedItem + 1)) {
                            repaintNeeded = true;
                        }
                    } else if (selectedSection == 1 && setVolume(volumeSlider.value + 1)) {
                        repaintNeeded = true;
                        // 5: volume changed
                        listener.onEvent(this, 5, new Integer(volumeSlider.value));
                    }
                    break;

                case Canvas.LEFT:
                    if (selectedSection == 0) {
                        if (selectItem(selectedSection, selectedItem - 1)) {
                            repaintNeeded = true;
                        }
                    } else if (selectedSection == 1 && setVolume(volumeSlider.value - 1)) {
                        repaintNeeded = true;
                        // 5: volume changed
                        listener.onEvent(this, 5, new Integer(volumeSlider.value));
                    }
                    break;

                case Canvas.FIRE:
                    // FIRE does not request a repaint here; the events it sends leave that to the
                    // listener.
                    dispatchSelection();
                    break;
            }
        }
        // At most one repaint event is sent per key press.
        if (repaintNeeded) {
            // 0: screen needs repaint
            listener.onEvent(this, 0, null);
        }
    }

    public final void pointerPressed(int x, int y) {}

    // widget paint

    public final void paint(Graphics g) {
        rootPanel.paint(g);
        if (popup != null) {
            popup.paint(g);
        }
    }

    // widget state

    public final boolean isActive() { return false; }
    public final boolean isEnabled() { return false; }

    /**
     * Toggling playing swaps button 0 between the play and stop icons; if that button is selected,
     * the label popup appears with the new name.
     */
    public final void setPlaying(boolean playing) {
        this.playing = playing;
        refreshButtons();
        updateVolumeState();
    }

    /**
     * Body and footer are cleared so that a new title never shows a stale status line.
     */
    public final void setTitles(String title, String subtitle) {
        this.titleText = title;
        this.subtitleText = subtitle;
        this.footerText = "";
        this.bodyText = "";
        rebuildMessage();
    }

    public final void setBody(String text, String status) {
        this.bodyText = text;
        this.footerText = status;
        rebuildMessage();
    }

    public final void addImage(Image img) {
        // The title panel starts with the logo alone, so at most one extra image is accepted. It
        // is inserted ahead of the logo, and the panel height is reset to that image height plus
        // 4.
        if (img != null && titlePanel.getCount() < 2) {
            ImageItem logo = new ImageItem(img);
            logo.priority = 10;
            titlePanel.add(logo, 0);
            titlePanel.setHeight(img.getHeight() + 4);
            rootPanel.doLayout();
        }
    }

    private static boolean isEmpty(String s) {
        return (s == null || s.length() == 0);
    }

    public final void showMessage(String msg) {
        TextBlock text = new TextBlock(0x181860, 0xFF7F00, 0x0000FF, font);
        text.setText(msg);
        // This replaces whatever rebuildMessage placed there until the next setTitles or setBody.
        channelPanel.clear();
        channelPanel.add(text);
        channelPanel.doLayout();
    }

    private void rebuildMessage() {
        Settings cfg = host.getSettings();
        // Below 320 the parts are joined in pairs with ": ". For title A, subtitle B, body C and
        // footer D, narrow gives "A: B\nC: D\n" and wide gives "A\nB\n\n\nC\nD\n".
        int width = cfg.getInt(201);
        boolean wide = (width >= 320);

        TextBlock text = new TextBlock(0x181860, 0xFF7F00, 0x0000FF, font);
        StringBuffer sb = new StringBuffer();

        if (!isEmpty(titleText)) {
            sb.append(titleText);
            sb.append(wide ? "\n" : ": ");
        }
        if (!isEmpty(subtitleText)) {
            sb.append(subtitleText + "\n");
        }

        int gapStart = -1;
        int gapEnd = -1;

        // In wide mode only, when body or footer text exists, two blank lines separate the heading
        // from it; the first newline's range is recorded for highlighting.
        if ((!isEmpty(bodyText) || !isEmpty(footerText)) && wide) {
            gapStart = sb.length();
            sb.append("\n");
            gapEnd = sb.length();
            sb.append("\n");
        }

        if (!isEmpty(bodyText)) {
            sb.append(bodyText);
            sb.append(wide ? "\n" : ": ");
        }
        if (!isEmpty(footerText)) {
            sb.append(footerText + "\n");
        }

        text.setText(sb.toString());

        if (gapEnd > gapStart && wide) {
            text.highlight(gapStart, gapEnd, 0x181860);
        }

        channelPanel.clear();
        channelPanel.add(text);
        channelPanel.doLayout();
    }

    // volume

    public final boolean setVolume(int level) {
        // Accepts levels 0..10 only, and returns true only when the value actually changes. At 10,
        // RIGHT asks for 11, gets false, and no event fires. The method also returns false before
        // the slider exists.
        if (volumeSlider == null || level < 0 || level > 10) {
            return false;
        }
        if (level != volumeSlider.value) {
            volumeSlider.value = level;
            return true;
        }
        return false;
    }

    // selection

    private void dispatchSelection() {
        // Only the button row reacts to FIRE; FIRE on the volume slider does nothing. Button 0
        // sends 2 while playing and 1 otherwise.
        switch (selectedSection) {
            case 0:
                switch (selectedItem) {
                    case 0:
                        // 2: stop playback, 1: start playback
                        listener.onEvent(this, playing ? 2 : 1, null);
                        break;

                    case 1:
                        // 3: channel groups selected
                        listener.onEvent(this, 3, null);
                        break;

                    case 2:
                        // 4: channels selected
                        listener.onEvent(this, 4, null);
                        break;
                }
                break;
        }
    }

    // popup

    private void hidePopup() {
        // This also runs on the Timer thread after the auto-hide delay. Errors from cancel are
        // ignored, and a repaint is requested only when a popup was actually showing.
        if (popup != null) {
            popup = null;
            try {
                hideTimer.cancel();
            } catch (Exception e) {}
            hideTimer = null;
            listener.onEvent(this, 0, null);
        }
    }

    // panels

    private void buildUi() {
        Settings cfg = host.getSettings();

        font = cfg.getFont();
        // The margin serves both as root spacing and as the popup offset from its anchor.
        margin = cfg.getInt(205);
        int width = cfg.getInt(200);
        int height = cfg.getInt(204);

        rootPanel = new Component();
        rootPanel.setWidth(width);
        rootPanel.setHeight(height);
        rootPanel.spacing = margin;
        rootPanel.layout = 1;

        // create logo item

        boolean isWide = width >= 240;
        Component logo = new ImageItem(isWide ? "/vr_title_qvga_50.png" : "/vr_title_50.png");
        logo.priority = 4;
        // title panel

        titlePanel = new Component();
        titlePanel.spacing = 0;
        titlePanel.setHeight(logo.height + (isWide ? 28 : 10));
        titlePanel.add(logo);

        // Children are added in this order: title, buttons, volume, then the text panel.
        rootPanel.add(titlePanel);
        rootPanel.add(createButtonPanel());
        rootPanel.add(createVolumePanel());
        rootPanel.add(createChannelPanel());

        rootPanel.doLayout();
    }

    // bottom panel

    private Component createChannelPanel() {
        return channelPanel = new Component();
    }

    // buttons

    private Component createButtonPanel() {
        Component panel = new Component();
        panel.setStyle(1, 0x7380BF, 0x404A80);
        panel.setHeight(32);
        panel.layout = 2;

        for (int i = 0; i < 8; i++) {
            iconImages[i] = new ImageItem(iconPaths[i]);
        }

        for (int i = 0; i < 3; i++) {
            rowButtons[i] = new Component();
            rowButtons[i].spacing = 0;
            // Each slot is sized from the first icon image.
            rowButtons[i].setWidth(iconImages[0].width);
            rowButtons[i].setHeight(iconImages[0].height);

            panel.add(rowButtons[i]);
        }

        // This fills the empty slots with their initial, unselected icons.
        refreshButtons();
        return panel;
    }

    // volume slider

    private Component createVolumePanel() {
        Component volPanel = new Component();

        volPanel.setStyle(1, 0x7380BF, 0x404A80);
        volPanel.setHeight(32);
        volPanel.layout = 2;

        volumeSlider = new VolumeSlider(126);
        volPanel.add(volumeSlider);

        // At build time selectedSection is -1, so the slider starts disabled and no popup appears.
        updateVolumeState();

        return volPanel;
    }

    private void setButtonImage(int buttonIndex, int logicalIcon, boolean selected) {
        Component current = rowButtons[buttonIndex].getChild(0);
        // Images are compared by identity, so a popup appears only when a slot newly switches to a
        // selected image. Moving from item 0 to item 1 changes slot 1 from image 2 to image 6 and
        // shows "Channel Groups"; repeated refreshes stay silent.
        Component next = iconImages[logicalIcon + (selected ? 4 : 0)];

        rowButtons[buttonIndex].clear();
        rowButtons[buttonIndex].add(next);
        rowButtons[buttonIndex].doLayout();

        if (selected && current != next) {
            showPopup(rowButtons[buttonIndex], rowLabels[logicalIcon]);
        }
    }

    private boolean selectItem(int section, int item) {
        // Valid sections are 0..1 and items 0..2; anything else, or reselecting the current cell,
        // returns false so the caller skips the repaint.
        if (section < 0 || section >= 2 || item < 0 || item >= 3) {
            return false;
        }
        if (section == selectedSection && item == selectedItem) {
            return false;
        }
        selectedSection = section;
        selectedItem = item;
        refreshButtons();
        updateVolumeState();
        return true;
    }

    // volume enable

    private void setVolumeEnabled(boolean enabled) {
        boolean previous = volumeSlider.enabled;
        volumeSlider.enabled = enabled;

        // The "Volume" popup is shown only on the transition from disabled to enabled.
        if (enabled && !previous) {
            showPopup(volumeSlider, "Volume");
        }
    }

    // popup showing

    private void showPopup(Component anchor, String text) {
        // Only one popup exists at a time; hiding the old one also cancels its timer.
        hidePopup();
        Component label = new TextComponent(font, text, 0, 0x97B3FF);

        popup = new Component();
        // The box is 4 px larger than the label in each direction and sits below the anchor,
        // offset by the margin.
        popup.setSize(label.width + 4, label.height + 4);
        popup.setBorder(1, 0xFF7F00);
        popup.setFill(0x102A63);

        popup.add(label);
        popup.x = anchor.getX() + margin;
        popup.y = anchor.getY() + anchor.height + margin;
        popup.doLayout();

        // auto-hide

        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() { public final void run() { hidePopup(); } }, 1500);

        listener.onEvent(this, 0, null);
    }

    // button icons

    private void refreshButtons() {
        // Logical icon 1 (Stop) is shown while playing and icon 0 (Play) otherwise, matching the
        // event dispatchSelection sends.
        setButtonImage(0, playing ? 1 : 0, selectedSection == 0 && selectedItem == 0);
        setButtonImage(1, 2, selectedSection == 0 && selectedItem == 1);
        setButtonImage(2, 3, selectedSection == 0 && selectedItem == 2);
    }

    private void updateVolumeState() {
        setVolumeEnabled(selectedSection == 1);
    }
}
