/*
 * Shows an image that refreshes on a timer, with a title and its refresh interval, and works
 * together with a CameraScreen. onPanelShown builds the loading layout and registers a 2000 ms
 * timer. While stage is 0, refresh asks cameraScreen to refresh. Once readImage has delivered the
 * first picture, refresh calls cameraScreen.onRequestReady instead. On its first call readImage
 * replaces the loading widgets with the picture, and on every call it re-arms the timer at
 * refreshSeconds. Hiding the panel cancels the timer and detaches the panel from the current
 * component.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class FeedScreen extends TransitionPanel implements Refreshable, PanelListener {
   private String title;
   private TextLabel sourceLabel;
   private TextLabel refreshLabel;
   private Image image;
   private ImageItem imageView;
   private GaugeItem list;
   private int refreshSeconds;
   private int stage;
   private boolean bookmarkable;
   private CameraScreen cameraScreen;
   private SelectableWidget bookmarkButton;
   /**
    * Nine shared frames are loaded once from /feed1.png to /feed9.png, and frameNo 1 picks
    * frames[0]. A resource that cannot be read stays null.
    */
   private static Image[] frames = new Image[9];
   private ActionListener callback;

   static {
      for(int i = 0; i < frames.length; ++i) {
         frames[i] = loadImage("/feed" + (i + 1) + ".png");
      }

   }

   /**
    * Returns null instead of throwing when the image resource cannot be read.
    */
   private static Image loadImage(String path) {
      Image result = null;

      try {
         result = Image.createImage(path);
      } catch (IOException ignored) {
      }

      return result;
   }

   public FeedScreen(String title, int frameNo, int refreshSeconds, boolean bookmarkable, CameraScreen refreshable, ActionListener listener) {
      super(UiPainter.getBottomRect(), 4, true, false, true, null, null, 300);
      this.setListener((PanelListener)this);
      this.title = title;
      this.bookmarkable = bookmarkable;

      // A frameNo outside 1..9 throws ArrayIndexOutOfBoundsException, which is caught here so the
      // image view starts with a null image.
      try {
         this.image = frames[frameNo - 1];
      } catch (Exception e) {
         this.image = null;
      }

      this.refreshSeconds = refreshSeconds;
      this.stage = 0;
      this.cameraScreen = refreshable;
      this.callback = listener;
   }

   /**
    * Receives the body of each image response. stage goes from 0 to 1 on the first call and stays
    * there.
    */
   public final void readImage(DataInputStream dataInputStream) {
      if (this.stage == 0) {
         // first image arrived: drop the loading widgets
         this.removeChild(this.list);
         this.removeChild(this.sourceLabel);
         this.removeChild(this.refreshLabel);
         if (this.bookmarkable) {
            // The button is removed and added again after the new label so that it stays the last
            // child.
            this.removeChild(this.bookmarkButton);
            this.addChild(new MultiLineLabel(Colors.styleWhite, "Set CCTV Bookmark", 65, this.callback));
            this.addChild(this.bookmarkButton);
            this.invalidate();
         }

         this.stage = 1;
      } else {
         // For later images, the running timer registration is dropped before it is registered
         // again below.
         TimerRegistry.unregister(this);
      }

      try {
         this.imageView.setImage(Image.createImage(dataInputStream));
         this.refreshItems();
      } catch (IOException ignored) {
      }

      // Re-arms the timer with the feed's interval, e.g. refreshSeconds 30 gives 30000 ms. This
      // line runs even when decoding the image failed.
      TimerRegistry.registerWithInterval((Refreshable)this, this.refreshSeconds * 1000);
   }

   protected final boolean isSelectable() {
      return true;
   }

   public final void onPanelShown(TransitionPanel license, boolean animate) {
      try {
         this.addChild(new TextLabel(Colors.styleNormal, this.title, 65));
         // The gauge takes a quarter of the panel width, e.g. 240 px gives 60.
         int gaugeWidth = license.bounds.width / 4;
         this.list = new GaugeItem(gaugeWidth);
         this.addChild(this.list);
         this.sourceLabel = new TextLabel(Colors.styleSelected, "Image provided by", 65);
         this.addChild(this.sourceLabel);
         this.imageView = new ImageItem(this.image);
         this.addChild(this.imageView);
         TextRenderer font = Colors.styleSelected;
         // refresh interval as hh:mm:ss
         StringBuffer text = new StringBuffer("Approximate refresh\n");
         // Each field is padded to two digits, e.g. 3725 s gives hours 1, minutes 2 and seconds 5,
         // shown as 01:02:05.
         int hours = this.refreshSeconds / 3600;
         if (hours < 10) {
            text.append("0");
         }

         text.append(hours);
         text.append(":");
         int minutes = (this.refreshSeconds - hours * 3600) / 60;
         if (minutes < 10) {
            text.append("0");
         }

         text.append(minutes);
         text.append(":");
         int seconds = this.refreshSeconds - hours * 3600 - minutes * 60;
         if (seconds < 10) {
            text.append("0");
         }

         text.append(seconds);
         this.refreshLabel = new TextLabel(font, text.toString(), 65);
         this.addChild(this.refreshLabel);
         this.bookmarkButton = new MarkerItem(UiPainter.getCloseImage(), this);
         this.addChild(this.bookmarkButton);
      } catch (Exception ignored) {
      }

      // Runs after the layout steps even when one of them threw.
      TimerRegistry.registerWithInterval((Refreshable)this, 2000L);
   }

   public final void onPanelHidden(TransitionPanel license, boolean animate) {
      TimerRegistry.unregister(this);
      Component current = Component.getCurrent();
      current.removeChild(this);
   }

   public final void refresh() {
      // Before the first image arrives, the timer is dropped and cameraScreen.refresh is called;
      // readImage registers the timer again.
      if (this.stage == 0) {
         TimerRegistry.unregister(this);
         this.cameraScreen.refresh();
      } else {
         this.cameraScreen.onRequestReady(this);
      }

   }

   public final boolean onAction(SelectableWidget widget) {
      if (super.onAction(widget)) {
         return true;
      } else if (widget == this.bookmarkButton) {
         this.hide();
         return true;
      } else {
         return false;
      }
   }
}
