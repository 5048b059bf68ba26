/*
 * Component that shows a single image at its own top-left and sizes itself to that image, with
 * margin, padding and spacing set to zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Component {
    public Image image = null;

    public ImageItem(Image image) {
        if (image != null) {
            this.setImage(image);
        }
    }

    /**
     * A failed resource load is printed, leaving the item with no image and its default size.
     */
    public ImageItem(String name) {
        if (name != null) {
            try {
                this.setImage(Image.createImage(name));
            } catch (Exception e) {
                Exception exception;
                (exception = e).printStackTrace();
            }
        }

    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (this.image != null) {
            // Anchor 0 is treated by MIDP as TOP | LEFT.
            g.drawImage(this.image, this.x, this.y, 0);
        }

    }

    /**
     * A null image still zeroes the spacing and gives a 0x0 size.
     */
    private void setImage(Image image) {
        this.image = image;
        this.margin = 0;
        this.setPadding(0, 0);
        this.spacing = 0;
        int width = 0;
        int height = 0;
        if (this.image != null) {
            width = this.image.getWidth();
            height = this.image.getHeight();
        }

        this.setWidth(width);
        this.setHeight(height);
    }
}
