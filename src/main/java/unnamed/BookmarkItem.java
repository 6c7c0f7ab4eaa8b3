package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BookmarkItem extends Item2 {

  private static String[] iconPaths = {"/empty.png", "/camera.png",
      "/globe.png"};
  private static Image[] digitImages = new Image[10];
  static {
    for (int i = 0; i < 10; i++) {
      digitImages[i] = loadImage("/num" + i + ".png");
    }
  }

  private Bookmark bookmark;
  private BookmarkSelectionListener listener;

  private static Image loadImage(final String ip) {
    Image i = null;
    try {
      i = Image.createImage(ip);
    }
    catch (IOException e) {
    }
    return i;
  }

  public BookmarkItem(final Bookmark b, final BookmarkSelectionListener l) {
    bookmark = b;
    listener = l;
    int n = Integer.valueOf(new Character(KeyEvent.toChar(b.getValue())).
                            toString()).
        intValue();
    add(new ImageBar(digitImages[n]));
    Image typeImage;
    try {
      typeImage = Image.createImage(iconPaths[b.getType()]);
      add(new ImageBar(typeImage));
    }
    catch (Exception ex) {
      typeImage = null;
    }
    add(new StringItem(AppConfig.styleSelected, b.getName(),
                       6));
    setWeights(new short[] {
               (short) (digitImages[n].getWidth() + 8),
               (short) (typeImage.getWidth() + 8),
               0});
  }

  protected final boolean isSelectable() {
    return true;
  }

  public final boolean handleInput(final KeyEvent key, final int msec) {
    boolean eaten = super.handleInput(key, msec);
    if (eaten) {
      return eaten;
    }

    Watcher.check();
    // no pointer is ever handed over, so taps are never detected here
    InputHandler ptr = null;
    boolean tapped = false;
    if (ptr != null) {
      if (ptr.isTap()) {
        tapped = acceptsTouch(ptr);
      }
    }
    if (!isSelected() && tapped) {
      setSelected(true);
    }
    if (isSelected()) {
      if (key.isJustPressed(14) || tapped) {
        if (listener != null) {
          listener.handleEvent(bookmark);
        }
        return true;
      }
    }
    return false;
  }

  public final void paint(final Graphics g) {
    ScreenMetrics.drawBorderedRect(g, bounds);
    super.paint(g);
  }

}
