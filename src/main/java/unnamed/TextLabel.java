/*
 * Shows text wrapped to the component's width. Layout clears or creates the lines vector, has the
 * font wrap the text into it, and sets the height from the result. Paint then draws those lines
 * from an x picked by the horizontal flags. Resize and setText both rerun layout, so paint depends
 * on layout having filled the lines first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Component {
   private TextRenderer font;
   private String text;
   private Vector lines;
   private int alignFlags;

   public TextLabel(TextRenderer font, String text) {
      this(font, text, 4);
   }

   public TextLabel(TextRenderer font, String text, int flags) {
      // drop the vertical anchor bits and anchor at the top
      int cleared = flags & -99;
      // The default flags of 4 give 4 & -99 = 4, then 4 | 16 = 20, which is left and top.
      this.alignFlags = cleared | 16;
      this.font = font;
      this.text = text;
   }

   protected final void layout(int parentWidth) {
      this.bounds.width = parentWidth;
      if (this.lines == null) {
         this.lines = new Vector();
      } else {
         this.lines.removeAllElements();
      }

      // The wrapped lines land in the vector, and the returned value becomes the label's height.
      this.bounds.height = this.font.wrapText(this.text, this.lines, parentWidth);
   }

   public final void paint(Graphics g) {
      int x;
      // Bit 1 anchors at the midpoint and bit 8 at the right edge; otherwise the left edge is
      // used, and drawLines gets the same flags.
      if (0 != (this.alignFlags & 1)) {
         x = this.bounds.x + (this.bounds.width >> 1);
      } else if (0 != (this.alignFlags & 8)) {
         x = this.bounds.right();
      } else {
         x = this.bounds.x;
      }

      this.font.drawLines(g, this.lines, x, this.bounds.y, this.alignFlags);
   }

   public final void resize(int width, int height) {
      super.resize(width, height);
      this.layout(width);
   }

   public final void setText(String text) {
      this.text = text;
      // Rewraps at the current width, so the height follows the new text.
      this.layout(this.bounds.width);
   }
}
