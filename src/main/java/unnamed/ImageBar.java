/*
 * A component that spans its parent's width, takes the height of its image and draws the image at
 * its left edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageBar extends Component {
   private Image image;
   int barY;

   public ImageBar(Image image) {
      this.image = image;
   }

   protected final void layout(int parentWidth) {
      this.bounds.width = parentWidth;
      this.bounds.height = this.image.getHeight();
      this.barY = this.bounds.height;
   }

   public final void paint(Graphics g) {
      // The vertical offset is half of barY minus the height. layout sets barY to the height, so
      // the offset is 0.
      g.drawImage(this.image, this.bounds.x, this.bounds.y + (this.barY - this.bounds.height >> 1), Graphics.TOP | Graphics.LEFT);
   }

   public final void resize(int width, int height) {
      this.layout(width);
   }
}
