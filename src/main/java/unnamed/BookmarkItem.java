/*
 * Builds a selectable row for one bookmark from a digit image for its slot, an icon picked by its
 * type and its name label, and lays these out with fixed widths. When the row is focused and key
 * 14 is pressed, it hands the bookmark to its handler and reports the input as consumed.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BookmarkItem extends ItemGroup {

  private static String[] iconPaths = {"/empty.png", "/camera.png",
      "/globe.png"};
  /**
   * Loaded once for the class; an entry stays null when its image cannot be read, because
   * loadImage swallows the IOException.
   */
  private static Image[] digitImages = new Image[10];
  static {
    for (int i = 0; i < 10; i++) {
      digitImages[i] = loadImage("/num" + i + ".png");
    }
  }

  private Bookmark bookmark;
  private BookmarkHandler listener;

  private static Image loadImage(final String path) {
    Image i = null;
    try {
      i = Image.createImage(path);
    }
    catch (IOException e) {
    }
    return i;
  }

  public BookmarkItem(final Bookmark b, final BookmarkHandler l) {
    bookmark = b;
    listener = l;
    // The character for the slot must be a decimal digit or Integer.valueOf throws
    // NumberFormatException; for example '3' gives n = 3, which selects the /num3.png image.
    int n = Integer.valueOf(new Character(VirtualKeyCanvas.toChar(b.getSlot())).
                            toString()).
        intValue();
    addChild(new ImageBar(digitImages[n]));
    Image typeImage;
    try {
      // The type indexes iconPaths, so type 0 uses /empty.png; if the icon fails to load, no icon
      // child is added.
      typeImage = Image.createImage(iconPaths[b.getType()]);
      addChild(new ImageBar(typeImage));
    }
    catch (Exception ex) {
      typeImage = null;
    }
    addChild(new TextLabel(Colors.styleSelected, b.getName(),
                       6));
    // Each image column gets its width plus 8, so a 16-pixel digit gives a weight of 24; the name
    // label gets 0.
    setWeights(new short[] {
               (short) (digitImages[n].getWidth() + 8),
               (short) (typeImage.getWidth() + 8),
               0});
  }

  protected final boolean isSelectable() {
    return true;
  }

  public final boolean handleInput(final VirtualKeyCanvas keys, final int elapsed) {
    // Children see the input first; if one consumes it, this row does nothing more.
    boolean eaten = super.handleInput(keys, elapsed);
    if (eaten) {
      return eaten;
    }

    // no pointer is ever handed over, so taps are never detected here
    TouchTracker ptr = null;
    boolean tapped = false;
    if (ptr != null) {
      if (ptr.isTap()) {
        tapped = hitTest(ptr);
      }
    }
    if (!isFocused() && tapped) {
      setFocused(true);
    }
    if (isFocused()) {
      // Returns true even when there is no listener, so the key press is still consumed.
      if (keys.isJustPressed(14) || tapped) {
        if (listener != null) {
          listener.handleBookmark(bookmark);
        }
        return true;
      }
    }
    return false;
  }

  public final void paint(final Graphics g) {
    RectPainter.drawBorderedRect(g, bounds);
    super.paint(g);
  }

}
