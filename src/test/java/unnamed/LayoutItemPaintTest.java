/*
 * Paints LayoutItems into a recording Graphics that logs each rectangle and arc as one letter and
 * ignores colours, fonts and text. The letter string is compared with the shapes expected. A
 * headless emulator device is set up once so a real default font exists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

// LayoutItem.paint: a check box is a box, a radio button a round mark; a
// selected word is highlighted on any line.
public class LayoutItemPaintTest {
    static Font font;

    // fonts come from the emulator's device: MicroEmulator's default phone, no MIDlet
    @BeforeClass
    public static void device() {
        // Reads the launcher's private emulator field with the reflection helper the phone tests
        // use, then sets up the default device so Font.getDefaultFont has a device to come from.
        Common emulator = (Common) Phone.get(new Headless(), "emulator");
        emulator.initParams(new ArrayList(), new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        font = Font.getDefaultFont();
    }

    // what was drawn: r a rectangle, f a filled one, a an arc
    static String paint(LayoutItem item) {
        final StringBuffer drawn = new StringBuffer();
        // Colour, font and text calls record nothing, so only shapes appear in the result.
        item.paint(new Graphics() {
            public void setColor(int rgb) {
            }

            public void setFont(Font font) {
            }

            public void drawSubstring(String s, int offset, int length, int x, int y, int anchor) {
            }

            public void drawRect(int x, int y, int w, int h) {
                drawn.append('r');
            }

            public void fillRect(int x, int y, int w, int h) {
                drawn.append('f');
            }

            public void drawArc(int x, int y, int w, int h, int start, int angle) {
                drawn.append('a');
            }

            public void fillArc(int x, int y, int w, int h, int start, int angle) {
                drawn.append('a');
            }
        });
        return drawn.toString();
    }

    @Test
    public void checkBoxIsABoxAndRadioButtonRound() {
        LayoutItem box = new LayoutItem(null, 0, 0, 0, 0);
        box.initCheckBox(font, 0, 0xFF7F00, false, -1);
        // An unchecked box draws two rectangle outlines and no fill.
        assertEquals("rr", paint(box));
        LayoutItem radio = new LayoutItem(null, 0, 0, 0, 0);
        radio.initRadioButton(font, 0, 0xFF7F00, false, -1);
        // A radio button draws three arcs; filled and outlined arcs record the same letter.
        assertEquals("aaa", paint(radio));
    }

    @Test
    public void selectedWordOnASecondLineIsHighlighted() {
        // Start 3 and end 8 pick the word radio out of the text, the way Phone.text reads items.
        LayoutItem word = new LayoutItem("VR radio", 3, 8, 3, 0);
        word.initText(font, 0, 0xFF7F00, -1, 1, false);
        word.selected = true;
        // Selection adds one filled rectangle behind the word; the word itself records nothing.
        assertEquals("f", paint(word));
    }
}
