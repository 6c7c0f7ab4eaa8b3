package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A subScreen showing an Image clipped to a viewport centered in its bounds.
 */

public final class ImageItem
    extends Screen {
  private Image image;
  private Rectangle viewport;

  /**
   * Create the image subScreen
   *
   * @param i  The image to display
   */
  public ImageItem(final Image i) {
    image = i;
    viewport = new Rectangle();
    updateDimensions();
  }

  // Screen overrides

  protected final void scrollBy(final int delta) {
    bounds.width = delta;
    bounds.height = viewport.height;
    Position c = new Position();
    bounds.centerInto(c);
    viewport.centerOn(c.x, c.y);
  }

  public final void paint(final Graphics g) {
    Renderer.drawClippedImage(g, image, viewport);
  }

  public final void handleMove(final int dx, final int dy) {
    scrollBy(dx);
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
  public final void saveViewport() {
    viewport.y = bounds.y;
  }

  private void updateDimensions() {
    viewport.width = image.getWidth();
    viewport.height = image.getHeight();
  }
}
