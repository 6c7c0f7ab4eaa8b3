/*
 * An image button that takes its size from its image and moves to the middle of the width it is
 * given.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image button: the image centred in its width; fire tells the listener. */
public final class MarkerItem extends SelectableWidget {
    private Image image;

    public MarkerItem(Image image) {
        this.image = image;
    }

    public MarkerItem(Image image, ActionListener l) {
        super(l);
        this.image = image;
    }

    protected final void layout(int width) {
        // Width 100 and a 40-pixel image add 30 to x.
        bounds.x += (width - image.getWidth()) >> 1;
        bounds.width = image.getWidth();
        bounds.height = image.getHeight();
    }

    public final void paint(Graphics g) {
        g.drawImage(image, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
    }
}
