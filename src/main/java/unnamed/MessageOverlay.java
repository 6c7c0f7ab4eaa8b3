package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageOverlay extends Component {
   private String message;
   private TextRenderer font;
   private Component timer;
   private Position position;
   private Rect bounds;
   private int state;
   private static MessageOverlay instance;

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
      this.position = new Position();
      this.timer = new AnimatedTile(100L, AnimatedTile.NONE, UiPainter.getDefaultFrame(), null);
      this.addChild(this.timer);
      this.invalidate();
   }

   protected final void layout(int parentWidth) {
      super.layout(parentWidth);
      Rect topRect = UiPainter.getTopRect();
      this.area.copyFrom(topRect);
      TileSheet frame = UiPainter.getDefaultFrame();
      this.bounds = UiPainter.getTopRect();
      this.bounds.width = frame.getCellWidth() + 8;
      this.bounds.height = frame.getCellHeight() + 8;
      if (this.message != null) {
         this.bounds.width += this.font.stringWidth(this.message) + 4;
         this.bounds.height = Math.max(this.bounds.height, this.font.getHeight() + 8);
      }

      // center the box on the screen
      Rect topRect2 = UiPainter.getTopRect();
      this.bounds.x = topRect2.width - this.bounds.width >> 1;
      this.bounds.y = topRect2.height - this.bounds.height >> 1;
      this.timer.area.x = this.bounds.x + 4;
      this.timer.area.y = this.bounds.y + 4;
      TileSheet frame2 = UiPainter.getDefaultFrame();
      this.position.x = this.timer.area.x + frame2.getCellWidth() + 4;
      this.position.y = this.timer.area.y + (frame2.getCellHeight() - this.font.getHeight() >> 1);
   }

   public final void paint(Graphics g) {
      UiPainter.drawDarkOverlay(g);
      UiPainter.drawFrame(g, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, false);
      super.paint(g);
      if (null != this.message) {
         this.font.drawString(g, this.message, this.position.x, this.position.y, 20);
      }

   }

   public final boolean handleInput(VirtualKeyCanvas input, int virtualKey) {
      boolean result;
      if ((result = super.handleInput(input, virtualKey))) {
         return result;
      } else {
         // the overlay swallows every key
         return true;
      }
   }

   public final void resize(int width, int height) {
      if (null != instance) {
         instance.layout(width);
      }

   }

   protected final boolean isFocusable() {
      return true;
   }
}
