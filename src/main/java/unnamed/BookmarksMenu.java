/*
 * Fills a transition screen with a title, a "Set Map Bookmark" command and one entry per non-empty
 * bookmark slot, and acts as the handler for all three. The command opens a settings editor that
 * calls back saveBookmark, which stores a map bookmark at the current view, saves the model and
 * rebuilds the menu.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

public final class BookmarksMenu implements BookmarkHandler,
                                            ActionListener, BookmarkSaver {
  private TrafficTVApp app;
  private TransitionScreen menu;
  private MultiLineLabel setBookmarkCommand;

  public BookmarksMenu(TrafficTVApp app, TransitionScreen menu) {
    this.app = app;
    this.menu = menu;
    buildMenu();
  }

  private void buildMenu() {
    menu.addChild(new TextLabel(Colors.styleNormal, "Bookmarks",
                                 65));
    setBookmarkCommand = new MultiLineLabel(Colors.styleWhite, "Set Map Bookmark",
                                     65, this);
    menu.addChild(setBookmarkCommand);
    BookmarkStore store = BookmarkStore.getInstance();
    // findOrCreate gives every slot a bookmark, and entries follow the order of slotIds.
    for (int i = 0; i < MapController.slotIds.length; i++) {
      Bookmark bm = store.findOrCreate(MapController.slotIds[i]);
      // type 0 is an empty slot, types 1 and 2 get a menu entry
      switch (bm.getType()) {
        case 0:
          break;
        case 1:
        case 2:
          menu.addChild(new BookmarkItem(bm, this));
          break;
        default:
          // Any other type aborts building the whole menu.
          throw new RuntimeException("Invalid bookmark type");
      }
    }
  }


  public final boolean onAction(SelectableWidget cmd) {
    if (cmd == setBookmarkCommand) {
      // Prefilled with the nearest place, and this object is passed as the saver so the editor's
      // result reaches saveBookmark.
      new SettingsEditor(app, "Set Map Bookmark",
                         app.screen.getMapView().describeNearestPlace(), this).
          show();
      return true;
    }
    return false;
  }

  public final void handleBookmark(Bookmark b) {
    // The casts rely on type 1 always being a CameraBookmark and type 2 always a MapBookmark.
    switch (b.getType()) {
      case 0:
        throw new RuntimeException("bad bookmark type");
      case 1:
        new CameraScreen(app, menu).onRequestReady( (CameraBookmark)b);
        break;
      case 2:
        app.screen.getMapView().restoreBookmark( (MapBookmark)b);
        // After the map view is restored, the browser is marked dirty and the menu closes.
        app.screen.getBrowser().markDirty(true);
        menu.startClose();
        break;
      default:
        throw new RuntimeException("invalid bookmark type");
    }
  }

  /**
   * The label and val go into a new MapBookmark together with the map's current zoom and centre.
   */
  public final void saveBookmark(String label, int val) {
    BookmarkStore.getInstance().put(new MapBookmark(label,
        app.screen.getMapView()
        .getZoom(), app.screen.getMapView().getCenter(),
                                                       val));
    // A failed save is ignored, so the menu is rebuilt either way.
    try {
      app.getModel().save();
    }
    catch (Exception e) {}
    // Clearing first keeps the rebuilt entries from being appended after the old ones.
    menu.clear();
    menu.refreshItems();
    buildMenu();
    menu.show();
  }
}
