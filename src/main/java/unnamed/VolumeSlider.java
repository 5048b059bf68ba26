package unnamed;

import javax.microedition.lcdui.Graphics;

// The volume: ten rising steps, the first value of them filled.
public final class VolumeSlider extends Component {
    public int value = 0;
    // highlighted while the volume row is selected
    public boolean enabled = false;

    public VolumeSlider(int width) {
        setWidth(width);
    }

    public void paint(Graphics g) {
        super.paint(g);
        // Width 64 with padX 2 gives 6-pixel steps: bars 4 wide with 2-pixel gaps.
        int step = (width - 2 * padX) / 10;
        int room = height - 4;
        for (int i = 0; i < 10; i++) {
            // Bar i is (i + 1) tenths of the room high; a value of 10 or more fills every bar.
            int h = room * (i + 1) / 10;
            g.setColor(i < value ? 0xFFFFFF : 0x404A80);
            g.fillRect(x + padX + i * step, y + height - 2 - h, step - 2, h);
        }
        if (enabled) {
            UiUtil.drawFrame(g, x, y, width, height, 1, 0xFF7F00);
        }
    }
}
