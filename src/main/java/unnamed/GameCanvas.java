/*
 * Full-screen canvas that routes key and pointer input to an open menu, a modal dialog, a two-step
 * alert key sequence or the current content panel, and paints the screen in layers: title bar,
 * content panel, command bar, menu, dialog and busy bar. buildLayout stacks the title bar, an
 * empty middle component and the soft-key command bar in rootContainer and centres a dialog
 * rectangle. refreshLabels keeps the two soft-key labels in step with the menu and command state.
 * Input handlers synchronize on the canvas, and most of their work is skipped once stopTimers has
 * run or while the busy repaint timer exists. Results go to the single Listener as integer event
 * codes, or to a thread waiting on the canvas when waitResult is -1.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas
        implements View, Listener {


    /**
     * Input mode: 0 routes keys normally, while 1 and 2 are steps of a key sequence in keyPressed
     * that shows an alert after each key; state 2 returns to 0 only on '*', and state 1 advances
     * only on the left soft key.
     */
    private int state = 0;
    private Listener listener;
    private AppContext owner = null;
    /**
     * Content widget that gets keys and taps when no menu or dialog takes them; it paints inside
     * the content area below the title bar.
     */
    private Widget panel = null;
    private MenuScreen menu = null;

    // UI state
    private boolean menuOpen = false;

    private TextComponent titleLabel = null;
    private TextComponent statusLabel = null;
    private Component titleBar = null;

    /**
     * Holds the title bar, an empty middle component and the command bar; componentAt on it tells
     * which soft-key label a tap hit.
     */
    private Component rootContainer;

    /**
     * Modal dialog: while set, keys resolve to results 4, 5 or 6 instead of reaching the menu or
     * panel.
     */
    private Dialog dialog = null;
    /**
     * Painted in place of dialog when both are set; any key press while it is set only clears it.
     */
    private Dialog overlay = null;

    /**
     * Screen rectangle for dialogs, fixed by buildLayout; pointer coordinates are made relative to
     * its corner before they reach a dialog.
     */
    private Bounds dialogBounds = new Bounds();


    /**
     * Set by stopTimers and never cleared, so later input is mostly ignored.
     */
    private boolean destroyed = false;

    // timers
    private Timer repaintTimer = null;
    /**
     * One-shot timer that dismisses the current alert; scheduleClear cancels and replaces it each
     * time.
     */
    private Timer messageTimer = null;
    private Timer animTimer = null;

    private TextComponent leftCommand;
    private TextComponent rightCommand;

    /**
     * Localizer codes for the soft-key labels shown when no menu is set (the right one is always
     * shown while the menu is closed).
     */
    private int leftLabelKey;
    private int rightLabelKey;
    private String titleText = "";

    // Hidden key sequence; matching key presses are swallowed
    private char[] secretSequence = new char[]{'0', '4', '3', '3', '9'};
    /**
     * Index of the next expected character in secretSequence.
     */
    private int secretPos = 0;

    /**
     * True when the menu has exactly one item: the left soft key then runs that item directly and
     * shows its label.
     */
    private boolean oneItemMenu = false;

    /**
     * Time of the last accepted press; keyPressed and keyRepeated debounce with separate
     * timestamps.
     */
    private long lastKeyTime = System.currentTimeMillis();
    private long lastRepeatTime = System.currentTimeMillis();

    // -1 while a caller waits on this canvas for the dialog result
    private int waitResult = 6;
    /**
     * When true and the menu is closed, a RIGHT game action sends event 2 before the destroyed and
     * busy checks; setScreen clears it.
     */
    private boolean canNavigate = false;

    /**
     * Non-null from setBusy(true) until the background thread sees the bar report done.
     */
    private BusyBar busyBar = null;
    /**
     * 32-by-32 tile repeated over the content area while a dialog or overlay is up.
     */
    public Image tileImage;

    public GameCanvas(AppContext owner) {
        this.owner = owner;
        UiUtil.setFont(0, 0, 16);
        this.tileImage = UiUtil.createImage(32, 32, 0xFF808080);
        // buildLayout reads the owner's settings and localizer, so owner must be assigned first.
        this.buildLayout();
        this.setFullScreenMode(true);
    }

    /**
     * Only logs the data; no state changes.
     */
    public final void onEvent(Object source, int event, Object data) {
        System.err.println("event from alert window: " + data);
    }

    /**
     * Besides cancelling timers, sets destroyed so later key and pointer handling is mostly
     * skipped.
     */
    public final void stopTimers() {
        this.destroyed = true;
        if (this.repaintTimer != null) {
            this.repaintTimer.cancel();
            this.repaintTimer = null;
        }

        if (this.messageTimer != null) {
            this.messageTimer.cancel();
            this.messageTimer = null;
        }

        if (this.animTimer != null) {
            this.animTimer.cancel();
            this.animTimer = null;
        }

    }

    /**
     * Canvas.getGameAction throws on an invalid key code; this returns 0 instead so callers can
     * compare freely.
     */
    public final int getGameAction(int keyCode) {
        try {
            return super.getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Synchronized because the message timer thread calls it; refreshLabels restores the soft-key
     * labels that showDialog replaced.
     */
    public final synchronized void dismissDialog() {
        this.dialog = null;
        this.refreshLabels();
        this.repaint();
    }

    public final synchronized void keyPressed(int keyCode) {
        // The game action is taken from the key code as received, before the -11 remap below.
        int gameAction = this.getGameAction(keyCode);
        if (keyCode == -11) {
            keyCode = this.owner.rightSoftKey;
        }

        long now;
        // Presses within 50 ms of the last accepted one are dropped; e.g. last accepted at 1000
        // ms, a press at 1040 ms is ignored and one at 1050 ms is accepted. lastKeyTime only moves
        // on accepted presses.
        if ((now = System.currentTimeMillis()) - this.lastKeyTime < 50L) {
            return;
        }

        this.lastKeyTime = now;
        // An overlay swallows the key, whatever it is.
        if (this.overlay != null) {
            this.hideOverlay();
            return;
        }

        if (!this.menuOpen && this.canNavigate && gameAction == RIGHT) {
            this.listener.onEvent(this, 2, null);
        } else if (!this.destroyed && this.repaintTimer == null) {
            boolean panelActive = this.panel != null && this.panel.isActive();
            boolean panelEnabled = this.panel != null && this.panel.isEnabled();

            try {
                switch (this.state) {
                        case 1:
                            if (keyCode != this.owner.leftSoftKey) {
                                this.showAlert(1007, 1003, 0);
                            } else {
                                this.showAlert(1006, 0, 0);
                                this.state = 2;
                            }
                            // Each alert dismisses itself after 2000 ms through the message timer.
                            this.scheduleClear(2000);
                            this.repaint();
                            return;
                        case 2:
                            if (keyCode != '*') {
                                this.showAlert(1007, 1003, 0);
                                this.state = 1;
                            } else {
                                this.showAlert(1005, 0, 0);
                                this.state = 0;
                            }
                            this.scheduleClear(2000);
                            this.repaint();
                            return;
                        default:
                            // Runs before dialog and menu handling, so a key matching the next
                            // sequence character never reaches them.
                            if (this.checkSecret(keyCode)) {
                                return;
                            }

                            if (this.dialog == null) {
                                // Dial keys (0-9, *, #) go to the menu, if one is set, unless the
                                // panel is active; with no menu they are dropped.
                                if (isDialKey(keyCode) && !panelActive) {
                                    if (this.menu != null) {
                                        if (!this.menuOpen) {
                                            // With the menu closed, a key whose game action is
                                            // LEFT or RIGHT becomes KEY_NUM4 or KEY_NUM6; the LEFT
                                            // case falls through into default's break.
                                            switch (gameAction) {
                                                case LEFT:
                                                    keyCode = KEY_NUM4;
                                                default:
                                                    break;
                                                case RIGHT:
                                                    keyCode = KEY_NUM6;
                                            }
                                        }

                                        // The menu returns true when it has finished, which closes
                                        // it and restores the normal labels.
                                        if (this.menu.handleKey(keyCode)) {
                                            this.menuOpen = false;
                                            this.refreshLabels();
                                        }
                                    }
                                } else if (this.menuOpen) {
                                    // While the menu is open the left soft key acts as FIRE and
                                    // the right as LEFT, matching the Select and Cancel labels
                                    // refreshLabels shows.
                                    if (keyCode == this.owner.leftSoftKey) {
                                        gameAction = FIRE;
                                    } else if (keyCode == this.owner.rightSoftKey) {
                                        gameAction = LEFT;
                                    }

                                    if (this.menu.handleAction(gameAction)) {
                                        this.menuOpen = false;
                                        this.refreshLabels();
                                    }
                                } else if (panelEnabled) {
                                    this.panel.keyPressed(keyCode, gameAction);
                                } else if (keyCode == this.owner.leftSoftKey) {
                                    if (this.menu != null) {
                                        if (this.oneItemMenu) {
                                            this.menu.activate();
                                        } else {
                                            // The listener hears event 1 with the menu before it
                                            // is reset and opened, so it can adjust items first.
                                            this.listener.onEvent(this, 1, this.menu);
                                            this.menu.reset();

                                            this.menuOpen = true;
                                            this.menu.open();
                                            this.refreshLabels();
                                        }
                                    } else {
                                        this.listener.onEvent(this, 3, null);
                                    }
                                } else if (keyCode == this.owner.rightSoftKey) {
                                    this.listener.onEvent(this, 0, null);
                                } else if (this.panel != null) {
                                    this.panel.keyPressed(keyCode, gameAction);
                                }
                            } else if (keyCode == this.owner.leftSoftKey) {
                                if (this.waitResult == -1) {
                                    this.waitResult = 4;
                                    this.notify();
                                } else {
                                    this.listener.onEvent(this, 4, null);
                                }
                            } else if (keyCode == this.owner.rightSoftKey) {
                                if (this.waitResult == -1) {
                                    this.waitResult = 5;
                                    this.notify();
                                } else {
                                    this.listener.onEvent(this, 5, null);
                                }
                            } else if (this.waitResult == -1) {
                                this.waitResult = 6;
                                this.notify();
                            } else {
                                this.listener.onEvent(this, 6, null);
                                this.dialog.handleKey(keyCode, gameAction);
                            }

                            this.repaint();
                            return;
                    }
                }
            catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("kp");
            }
        }
    }

    public final synchronized void keyRepeated(int keyCode) {
        int gameAction;
        // Held FIRE keys never repeat.
        if ((gameAction = this.getGameAction(keyCode)) == FIRE) {
            return;
        }

        long now;
        if ((now = System.currentTimeMillis()) - this.lastRepeatTime < 50L) {
            return;
        }

        this.lastRepeatTime = now;
        if (!this.destroyed && this.repaintTimer == null) {
            try {
                // Repeats are only used in state 0 with the menu closed and no dialog, and only
                // the four directions reach the panel; e.g. a held 5 key mapped to FIRE stops at
                // the check above.
                if (this.state != 0) {
                    return;
                }

                if (this.menuOpen) {
                    return;
                }

                if (this.dialog == null) {
                    if (this.panel != null) {
                        switch (gameAction) {
                            case UP:
                            case LEFT:
                            case RIGHT:
                            case DOWN:
                                this.panel.keyPressed(keyCode, this.getGameAction(keyCode));
                                this.repaint();
                                break;
                            default:
                                return;
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("kr");
            }
        }
    }

    public final synchronized void paint(Graphics g) {
        try {
            Settings settings;
            // Key 202 is the title bar height (see buildTitleBar), so the content area starts at
            // that y; keys 200 and 201 are the full width and height used by buildLayout.
            int top = (settings = this.owner.getSettings()).getInt(202);
            int contentHeight = settings.getInt(204);
            int height = settings.getInt(201);
            int width = settings.getInt(200);
            // A clip exactly 16 pixels tall is handled as a repaint of the busy-bar strip, such as
            // those the busy timer requests, and draws only the bar.
            if (g.getClipHeight() == 16) {
                this.busyBar.draw(g);
                return;
            }

            settings.drawLayer(g, 1);
            settings.drawLayer(g, 0);
            settings.drawLayer(g, 2);
            this.rootContainer.paint(g);
            if (this.panel != null || this.dialog != null) {
                // Panel and tiles paint in content coordinates: y 0 is the top of the content
                // area, matching the y - top shift in pointerPressed.
                g.setClip(0, top, width, contentHeight);
                g.translate(0, top);
                if (this.panel != null) {
                    this.panel.paint(g);
                }

                if (this.dialog != null || this.overlay != null) {
                    // Tiles cover the full screen size but the clip keeps them inside the content
                    // area; e.g. 240x320 gives 8 columns by 10 rows of tiles.
                    for (int row = 0; row < height; row += 32) {
                        for (int col = 0; col < width; col += 32) {
                            g.drawImage(this.tileImage, col, row, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }

                // Undo the translation and clip so the menu, dialog and busy bar paint in screen
                // coordinates.
                g.translate(0, -top);
                g.setClip(0, 0, width, height);
            }

            if (this.menuOpen) {
                this.menu.paintMenu(g);
            }

            // The overlay is drawn instead of the dialog when both exist.
            if (this.overlay != null) {
                this.paintDialog(g, settings, this.overlay);
            } else if (this.dialog != null) {
                this.paintDialog(g, settings, this.dialog);
            }

            if (this.busyBar != null) {
                this.busyBar.draw(g);
            }
        } catch (Exception e) {
            throw new RuntimeException("p");
        }
    }

    public final void pointerDragged(int x, int y) {
    }

    public final synchronized void pointerPressed(int x, int y) {
        if (!this.destroyed && this.repaintTimer == null) {
            Settings settings = this.owner.getSettings();

            // Only state 1 has its own case; state 2 taps fall into the default handling. In state
            // 1 only a tap on the left label ends the sequence, showing alert 1005.
            switch (this.state) {
                case 1:
                    if (this.rootContainer.componentAt(x, y) == this.leftCommand) {
                        this.showAlert(1005, 0, 0);
                        this.state = 0;
                        this.scheduleClear(2000);
                        this.repaint();
                    }

                    return;
                default:
                    if (this.dialog != null) {
                        if (this.rootContainer.componentAt(x, y) == this.leftCommand) {
                            this.listener.onEvent(this, 4, null);
                        } else if (this.rootContainer.componentAt(x, y) == this.rightCommand) {
                            this.listener.onEvent(this, 5, null);
                        } else {
                            // Taps outside both labels go to the dialog relative to its top-left
                            // corner.
                            this.dialog.handlePointer(x - this.dialogBounds.x, y - this.dialogBounds.y);
                        }
                    } else if (this.menuOpen) {
                        // A tap outside both labels gives action 0; handlePointer runs only when
                        // handleAction returns false.
                        int action = 0;
                        if (this.rootContainer.componentAt(x, y) == this.leftCommand) {
                            action = FIRE;
                        } else if (this.rootContainer.componentAt(x, y) == this.rightCommand) {
                            action = LEFT;
                        }

                        if (this.menu.handleAction(action) || this.menu.handlePointer(x, y)) {
                            this.menuOpen = false;
                            this.refreshLabels();
                        }
                    } else if (this.rootContainer.componentAt(x, y) == this.leftCommand) {
                        // Opens the menu directly, without the one-item shortcut or the reset that
                        // the left soft key performs in keyPressed.
                        if (this.menu != null) {
                            this.listener.onEvent(this, 1, this.menu);
                            this.menuOpen = true;
                            this.menu.open();
                            this.refreshLabels();
                        } else {
                            this.listener.onEvent(this, 3, null);
                        }
                    } else if (this.rootContainer.componentAt(x, y) == this.rightCommand) {
                        this.listener.onEvent(this, 0, null);
                    } else if (this.panel != null) {
                        // Shift the tap by the title bar height into the panel's coordinates.
                        int top = settings.getInt(202);
                        this.panel.pointerPressed(x, y - top);
                    }
                    this.repaint();
                    break;
            }
        }
    }

    public final void pointerReleased(int x, int y) {
    }

    private synchronized void showAlert(int messageKey, int leftKey, int rightKey) {
        String message = this.owner.getLocalizer().getText(messageKey);
        this.showDialog(message, leftKey, rightKey);
    }

    /**
     * Sets the soft-key labels to the given codes (code 0 maps to an empty label) and wraps the
     * message in centred HTML. The labels stay until dismissDialog calls refreshLabels; the open
     * menu is closed.
     */
    private synchronized void showDialog(String message, int leftKey, int rightKey) {
        Localizer localizer = this.owner.getLocalizer();
        this.leftCommand.setText(localizer.getText(leftKey));
        this.rightCommand.setText(localizer.getText(rightKey));
        this.rootContainer.doLayout();
        HtmlText html;
        (html = new HtmlText()).setHtml("<html align=center><p>" + message + "</p></html>");
        this.dialog = new Dialog(this.owner, html, this, this.dialogBounds.width, this.dialogBounds.height, true, true, true);
        this.menuOpen = false;
        this.repaint();
    }

    /**
     * Stores label codes that refreshLabels shows whenever no menu overrides the left label.
     */
    public final synchronized void setCommand(int leftKey, int rightKey) {
        this.leftLabelKey = leftKey;
        this.rightLabelKey = rightKey;
        this.refreshLabels();
        this.repaint();
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A one-item menu triggers event 1 immediately, so the listener must already be set in that
     * case.
     */
    public final synchronized void setMenu(MenuScreen menu) {
        this.menu = menu;
        this.oneItemMenu = menu != null && menu.getItemCount() == 1;
        if (this.oneItemMenu) {
            this.listener.onEvent(this, 1, menu);
        }

        this.refreshLabels();
    }

    public final synchronized void setScreen(Widget panel) {
        this.panel = panel;
        this.canNavigate = false;
        this.menuOpen = false;
        this.repaint();
    }

    public final synchronized void showCommand(int key) {
        String text = this.owner.getLocalizer().getText(key);
        this.setTitle(text);
    }

    /**
     * titleText is kept alongside the label text.
     */
    public final synchronized void setTitle(String text) {
        if (this.titleLabel != null) {
            this.titleText = text;
            this.titleLabel.setText(this.titleText);
            this.titleBar.doLayout();
            this.repaint();
        }
    }

    public final synchronized void setStatus(String text) {
        if (this.statusLabel != null) {
            this.statusLabel.setText(text);
            this.titleBar.doLayout();
            this.repaint();
        }
    }


    /**
     * The bar sits full width, 16 pixels above the command bar: screen height minus the key-203
     * command bar height minus 16, e.g. 320 - 40 - 16 = 264. The repaint timer first fires after
     * 1500 ms, then every 75 ms, redrawing only the bar's strip while it animates.
     */
    public final synchronized void setBusy(boolean busy) {
        if (busy) {
            Settings settings = this.owner.getSettings();
            this.busyBar = new BusyBar(0, settings.getInt(201) - settings.getInt(203) - 16, settings.getInt(200), settings.getInt(268), settings.getInt(269), settings.getInt(270), settings.getInt(271), settings.getInt(272), settings.getInt(273));

            // A second busy call replaces the bar but keeps the existing timer.
            if (this.repaintTimer == null) {
                this.repaintTimer = new Timer();
                this.repaintTimer.schedule(new TimerTask() {
                    public final void run() {
                        if (GameCanvas.this.busyBar.isAnimating()) {
                            GameCanvas.this.repaint(0, GameCanvas.this.busyBar.y, GameCanvas.this.busyBar.width, GameCanvas.this.busyBar.height);
                        } else {
                            GameCanvas.this.repaint();
                        }
                    }
                }, 1500L, 75L);
            }
        } else {
            // Clearing busy removes the timer at once, re-enabling input, while a background
            // thread keeps repainting every 75 ms until the bar reports done and is dropped.
            if (this.repaintTimer != null) {
                this.repaintTimer.cancel();
                this.repaintTimer = null;
                new Thread() {
                    public final void run() {
                        while (GameCanvas.this.busyBar != null) {
                            try {
                                Thread.sleep(75L);
                            } catch (Exception e) {
                            }

                            if (GameCanvas.this.busyBar != null && GameCanvas.this.busyBar.isDone()) {
                                GameCanvas.this.busyBar = null;
                            }
                            GameCanvas.this.repaint();
                        }

                    }
                }.start();
            }

        }
    }

    /**
     * Compares the shorter side with the default font height; e.g. 176x208 with a 20-pixel font
     * gives 352 / 20 = 17, below 19, so true, while 240x320 with a 16-pixel font gives 30, so
     * false.
     */
    public final boolean isSmallScreen() {
        Font font = Font.getDefaultFont();
        int size = Math.min(this.getWidth(), this.getHeight());
        return size * 2 / font.getHeight() < 19;
    }

    /**
     * The key code is cast to char and compared with the next expected character; a full match
     * wraps the position back to 0. A non-matching key returns false and leaves the position
     * unchanged.
     */
    private boolean checkSecret(int keyCode) {
        char ch = (char) keyCode;
        if (ch == this.secretSequence[this.secretPos]) {
            ++this.secretPos;
            if (this.secretPos >= this.secretSequence.length) {
                this.secretPos = 0;
                System.out.println("secret unlocked");
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws the settings box, a one-pixel black frame just outside it and a two-pixel shadow, then
     * shifts the origin so the dialog draws in its own coordinates.
     */
    private void paintDialog(Graphics g, Settings settings, Dialog target) {
        settings.drawBox(g, this.dialogBounds.x, this.dialogBounds.y, this.dialogBounds.width, this.dialogBounds.height);
        g.setColor(0);
        g.drawRect(this.dialogBounds.x - 1, this.dialogBounds.y - 1, this.dialogBounds.width + 1, this.dialogBounds.height + 1);
        UiUtil.drawShadow(g, this.dialogBounds.x - 1, this.dialogBounds.y - 1, this.dialogBounds.width + 2, this.dialogBounds.height + 2, 2, 0xFF808080);
        g.translate(this.dialogBounds.x, this.dialogBounds.y);
        target.draw(g);
        g.translate(-this.dialogBounds.x, -this.dialogBounds.y);
    }


    private void hideOverlay() {
        if (this.overlay != null) {
            this.overlay = null;
            this.repaint();
        }

    }

    private void buildLayout() {
        Settings settings;
        int width = (settings = this.owner.getSettings()).getInt(200);
        int height = settings.getInt(201);
        this.rootContainer = new Component();
        this.rootContainer.layout = 1;
        this.rootContainer.setWidth(width);
        this.rootContainer.setHeight(height);
        this.rootContainer.spacing = 0;
        this.rootContainer.margin = 0;
        // titleBar is also assigned inside buildTitleBar; both assignments store the same
        // component.
        Component child = this.titleBar = this.buildTitleBar();
        this.rootContainer.add(child);
        child = new Component();
        this.rootContainer.add(child);
        child = this.buildCommandBar();
        this.rootContainer.add(child);
        this.rootContainer.doLayout();
        // The dialog is 3/4 of the shorter side wide and 3/4 of that tall, centred; e.g. 240x320
        // gives 180x135 at (30, 92).
        this.dialogBounds.width = Math.min(height, width) * 3 / 4;
        this.dialogBounds.height = this.dialogBounds.width * 3 / 4;
        this.dialogBounds.x = (width - this.dialogBounds.width) / 2;
        this.dialogBounds.y = (height - this.dialogBounds.height) / 2;
    }

    /**
     * Left label, empty spacer, right label, in a bar whose height comes from key 203.
     */
    private Component buildCommandBar() {
        Settings settings;
        Component bar;
        int spacing = (settings = this.owner.getSettings()).getInt(205);
        (bar = new Component()).setHeight(settings.getInt(203));
        bar.layout = 2;
        bar.spacing = spacing;
        this.leftCommand = new TextComponent(settings.getFont(), null, Graphics.HCENTER, settings.getInt(266));
        this.leftCommand.align = Graphics.VCENTER;
        bar.add(this.leftCommand);
        bar.add(new Component());
        this.rightCommand = new TextComponent(settings.getFont(), null, Graphics.HCENTER, settings.getInt(266));
        this.rightCommand.align = Graphics.VCENTER;
        bar.add(this.rightCommand);
        // refreshLabels lays out rootContainer, which buildLayout has already created before
        // calling this.
        this.refreshLabels();
        return bar;
    }

    private Component buildTitleBar() {
        Settings settings;
        int height = (settings = this.owner.getSettings()).getInt(202);
        this.titleBar = new Component();
        this.titleBar.layout = 2;
        this.titleBar.setHeight(height);
        this.titleBar.spacing = settings.getInt(205);
        // When the owner asks for it, a spacer 1/12 of the screen width precedes the title, e.g.
        // 20 pixels on a 240-pixel screen.
        if (this.owner.indentStatus) {
            Component spacer;
            (spacer = new Component()).setWidth(settings.getInt(200) / 12);
            this.titleBar.add(spacer);
        }

        this.titleLabel = new TextComponent(settings.getFont(), this.titleText, Graphics.HCENTER, settings.getInt(265));
        this.titleBar.add(this.titleLabel);
        this.titleBar.add(new Component());
        // Title and status both start with titleText, which is empty at construction.
        this.statusLabel = new TextComponent(settings.getFont(), this.titleText, Graphics.HCENTER, settings.getInt(265));
        this.titleBar.add(this.statusLabel);
        return this.titleBar;
    }

    private static boolean isDialKey(int value) {
        return value >= KEY_NUM0 && value <= KEY_NUM9 || value == KEY_STAR || value == KEY_POUND;
    }


    /**
     * Cancels any pending clear first, so only the newest alert's 2-second timeout fires. The task
     * runs on the timer thread: in a nonzero state it puts text 1003 on the left label and blanks
     * the right one after dismissDialog has restored the normal labels.
     */
    private void scheduleClear(int delay) {
        if (this.messageTimer != null) {
            this.messageTimer.cancel();
        }

        this.messageTimer = new Timer();
        this.messageTimer.schedule(new TimerTask() {
            public final void run() {
                GameCanvas.this.dismissDialog();
                if (GameCanvas.this.state != 0) {
                    Localizer localizer = GameCanvas.this.owner.getLocalizer();
                    GameCanvas.this.leftCommand.setText(localizer.getText(1003));
                    GameCanvas.this.rightCommand.setText("");
                    GameCanvas.this.rootContainer.doLayout();
                }

                GameCanvas.this.repaint();
            }
        }, delay);
    }

    /**
     * Menu open shows texts 1000 and 1001; otherwise the left label is the single item's label,
     * text 1002 or leftLabelKey's text, and the right is rightLabelKey's text. The layout is
     * redone because label widths change.
     */
    private void refreshLabels() {
        Localizer localizer = this.owner.getLocalizer();
        if (this.menuOpen) {
            this.leftCommand.setText(localizer.getText(1000));
            this.rightCommand.setText(localizer.getText(1001));
        } else {
            if (this.menu != null) {
                this.leftCommand.setText(this.oneItemMenu ? this.menu.getLabel() : localizer.getText(1002));
            } else {
                this.leftCommand.setText(localizer.getText(this.leftLabelKey));
            }
            this.rightCommand.setText(localizer.getText(this.rightLabelKey));
        }
        this.rootContainer.doLayout();
    }
}
