/*
 * A modal busy indicator. One static instance, added to the current component by show and detached
 * by hide, darkens the screen and draws a centred frame holding an animated tile and an optional
 * message. While the overlay is present it takes every key. layout sizes the box from the tile
 * cell and the text, then centres it on the top rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageOverlay extends Component {
   private String message;
   private TextRenderer font;
   private Component timer;
   private Point position;
   private Rect box;
   private int state;
   private static MessageOverlay instance;

   /**
    * Returns false and keeps the current message when an overlay is already showing.
    */
   public static synchronized boolean show(String message) {
      boolean result = false;
      if (null == instance) {
         instance = new MessageOverlay(message);
         Component.getCurrent().addChild(instance);
         result = true;
      }
      return result;
   }

   public static synchronized boolean hide() {
      boolean result = false;
      if (null != instance) {
         instance.detach();
         instance = null;
         result = true;
      }
      return result;
   }

   private MessageOverlay(String message) {
      this.message = message;
      this.state = 0;
      this.font = Colors.styleSelected;
      this.position = new Point();
      // The AnimatedTile child is the animated tile that layout places inside the box.
      this.timer = new AnimatedTile(100L, AnimatedTile.NONE, UiPainter.getDefaultFrame(), null);
      this.addChild(this.timer);
      this.invalidate();
   }

   protected final void layout(int parentWidth) {
      super.layout(parentWidth);
      Rect topRect = UiPainter.getTopRect();
      this.bounds.copyFrom(topRect);
      TileSheet frame = UiPainter.getDefaultFrame();
      this.box = UiPainter.getTopRect();
      this.box.width = frame.getCellWidth() + 8;
      this.box.height = frame.getCellHeight() + 8;
      if (this.message != null) {
         // E.g. a 16x16 cell, 60 px of text and a 12 px font give an 88x24 box. On a 240 px wide
         // screen, x is then (240-88)>>1 = 76.
         this.box.width += this.font.stringWidth(this.message) + 4;
         this.box.height = Math.max(this.box.height, this.font.getHeight() + 8);
      }

      // center the box on the screen
      Rect screen = UiPainter.getTopRect();
      this.box.x = screen.width - this.box.width >> 1;
      this.box.y = screen.height - this.box.height >> 1;
      this.timer.bounds.x = this.box.x + 4;
      this.timer.bounds.y = this.box.y + 4;
      this.position.x = this.timer.bounds.x + frame.getCellWidth() + 4;
      // The text starts 4 px right of the tile and is centred on the tile's height.
      this.position.y = this.timer.bounds.y + (frame.getCellHeight() - this.font.getHeight() >> 1);
   }

   public final void paint(Graphics g) {
      UiPainter.drawDarkOverlay(g);
      UiPainter.drawFrame(g, this.box.x, this.box.y, this.box.width, this.box.height, false);
      super.paint(g);
      if (null != this.message) {
         this.font.drawString(g, this.message, this.position.x, this.position.y, Graphics.TOP | Graphics.LEFT);
      }

   }

   public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
      boolean result;
      if ((result = super.handleInput(keys, elapsed))) {
         return result;
      } else {
         // the overlay swallows every key
         return true;
      }
   }

   public final void resize(int width, int height) {
      // Lays out the shared instance, which may not be this object.
      if (null != instance) {
         instance.layout(width);
      }

   }

   protected final boolean isSelectable() {
      return true;
   }
}
