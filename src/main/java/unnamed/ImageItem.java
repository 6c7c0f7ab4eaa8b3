package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A subScreen showing an Image clipped to a viewport centered in its bounds.
 */

public final class ImageItem
    extends Component {
  private Image image;
  private Rect viewport;

  /**
   * Create the image subScreen
   *
   * @param i  The image to display
   */
  public ImageItem(final Image i) {
    image = i;
    viewport = new Rect();
    updateDimensions();
  }

  // Screen overrides

  protected final void layout(final int delta) {
    bounds.width = delta;
    bounds.height = viewport.height;
    Point c = new Point();
    bounds.centerInto(c);
    viewport.centerOn(c.x, c.y);
  }

  public final void paint(final Graphics g) {
    UiPainter.drawClippedImage(g, image, viewport);
  }

  public final void resize(final int dx, final int dy) {
    layout(dx);
  }

  /**
   * Set the image displayed in this subScreen
   *
   * @param i  The Image to set
   */
  public final void setImage(final Image i) {
    image = i;
    updateDimensions();
    invalidate();
  }

  /**
   * Copies the y position of the bounds into the viewport.
   */
  public final void updateBounds() {
    viewport.y = bounds.y;
  }

  private void updateDimensions() {
    viewport.width = image.getWidth();
    viewport.height = image.getHeight();
  }
}
