package unnamed;

import com.teldera.traffictv.TrafficTVApp;

public final class BookmarksMenu implements BookmarkSelectionListener,
                                            CommandListener, BookmarkSaver {
  private TrafficTVApp app;
  private List menu;
  private Command setBookmarkCommand;

  public BookmarksMenu(TrafficTVApp app, List menu) {
    this.app = app;
    this.menu = menu;
    buildMenu();
  }

  private void buildMenu() {
    menu.addChild(new StringItem(AppConfig.styleNormal, "Bookmarks",
                                 65));
    setBookmarkCommand = new Command(AppConfig.styleWhite, "Set Map Bookmark",
                                     65, this);
    menu.addChild(setBookmarkCommand);
    BookmarkStore store = BookmarkStore.getInstance();
    for (int i = 0; i < AppState.slotIds.length; i++) {
      Bookmark bm = store.findOrCreate(AppState.slotIds[i]);
      // type 0 is an empty slot, types 1 and 2 get a menu entry
      switch (bm.getType()) {
        case 0:
          break;
        case 1:
        case 2:
          menu.addChild(new BookmarkItem(bm, this));
          break;
        default:
          throw new RuntimeException("Invalid bookmark type");
      }
    }
  }


  public final boolean onAction(BaseCommand cmd) {
    if (cmd == setBookmarkCommand) {
      new BookmarkEditor(app, "Set Map Bookmark",
                         app.screen.getState().describeNearbyTrack(), this).
          show();
      return true;
    }
    return false;
  }

  public final void handleEvent(Bookmark b) {
    switch (b.getType()) {
      case 0:
        throw new RuntimeException("bad bookmark type");
      case 1:
        new BookmarkEditPrompt(app, menu).setCamera( (MapBookmark)b);
        break;
      case 2:
        app.screen.getState().restoreBookmark( (BookmarkRecord)b);
        app.screen.getMainMenuController().markDirty(true);
        menu.startClose();
        break;
      default:
        throw new RuntimeException("invalid bookmark type");
    }
  }

  public final void saveBookmark(String label, int val) {
    BookmarkStore.getInstance().put(new BookmarkRecord(label,
        app.screen.getState()
        .getZoom(), app.screen.getState().getCenter(),
                                                       val));
    try {
      app.getModel().send();
    }
    catch (Exception e) {}
    menu.clear();
    menu.refresh();
    buildMenu();
    menu.show();
  }
}
