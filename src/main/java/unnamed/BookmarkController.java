/*
 * Turns long presses on the bookmark slot keys into load and save actions for the map. Each frame,
 * updateKeys adds the elapsed time to a hold timer for each slot and moves that slot's state
 * forward through changeState. changeState shows or hides the one shared dialog, restores a stored
 * bookmark, or opens a SettingsEditor that gets this controller as its BookmarkSaver. saveBookmark
 * stores the map's current zoom and center under the slot.
 */
package unnamed;

public final class BookmarkController implements BookmarkSaver
{
  /**
   * One state per slot, indexed like MapController.slotIds: 0 idle, 1 pressing an empty slot, 2
   * pressing a filled slot, 3 held past the load window, and 4 to 6 are actions that last a single
   * update.
   */
  private int[] states;
  /**
   * Milliseconds each slot key has been held. Only changeState(i, 0) or a short release in state 0
   * clears it.
   */
  private int[] timers;
  private AlertDialog dialog;
  private final MapController map;

  protected BookmarkController(MapController map)
  {
    this.map = map;
    this.states = new int[MapController.slotIds.length];
    this.timers = new int[MapController.slotIds.length];
  }

  /**
   * Runs the entry action of the new state, then records it. States 3 to 6 hide the dialog without
   * a null check because they are reached only from states 1 to 3, which create one.
   */
  private void changeState(int index, int state)
  {
    BookmarkStore store = BookmarkStore.getInstance();

    switch (state) {
    case 0:
      this.timers[index] = 0;
      if (null != this.dialog)
        this.dialog.hide();
      break;
    case 1:
      this.dialog = new AlertDialog("Set Map Bookmark", (byte)0, Colors.styleSelected, Colors.styleWhite, null, 300);

      this.dialog.setOwner(this.map.view);

      this.dialog.show();
      break;
    case 2:
      Bookmark b = BookmarkStore.getInstance().findById(MapController.slotIds[index]);

      this.dialog = new AlertDialog(new StringBuffer().append("Load Map Bookmark \"").append(b.getName()).append("\"\nHold To Set Map Bookmark").toString(), (byte)0, Colors.styleSelected, Colors.styleWhite, null, 300);

      this.dialog.setOwner(this.map.view);

      this.dialog.show();
      break;
    case 3:
      this.dialog.hide();
      b = BookmarkStore.getInstance().findById(MapController.slotIds[index]);
      this.dialog = new AlertDialog("Set Map Bookmark", (byte)0, Colors.styleSelected, Colors.styleWhite, null, 300);

      this.dialog.setOwner(this.map.view);

      this.dialog.show();
      break;
    case 4:
      this.dialog.hide();
      new SettingsEditor(this.map.app, "Set Map Bookmark", this.map.describeNearestPlace(), MapController.slotIds[index], this).show();
      break;
    case 5:
      this.dialog.hide();
      
      b = store.findOrCreate(MapController.slotIds[index]);

      // Only map and camera bookmarks are acted on; any other kind returned by findOrCreate is
      // ignored.
      if ((b instanceof MapBookmark))
      {
        this.map.restoreBookmark((MapBookmark)b);
      }
      else if ((b instanceof CameraBookmark)) {
        new CameraScreen(this.map.app, Component.getRoot()).onRequestReady((CameraBookmark)b);
      }
      break;
    case 6:
      this.dialog.hide();
      new SettingsEditor(this.map.app, "Set Map Bookmark", this.map.describeNearestPlace(), MapController.slotIds[index], this).show();
    }
    
    this.states[index] = state;
  }

  /**
   * Timers keep counting through states 1 to 3, so the 5000 ms limit checked in state 2 includes
   * the first 1000 ms of the hold.
   */
  protected final void updateKeys(VirtualKeyCanvas input, int time)
  {
    BookmarkStore store = BookmarkStore.getInstance();
    for (int i = 0, k = MapController.slotIds.length; i < k; i++) {
      int code = MapController.slotIds[i];
      boolean held;
      if (held = input.isHeld(code))
        this.timers[i] += time;
      switch (this.states[i])
      {
      case 0:
        // Example: with 200 ms steps, the sixth held update reaches 1200 > 1000 and opens the set
        // or load prompt, depending on whether the slot already holds a bookmark.
        if (this.timers[i] > 1000) {
          if (null == store.findById((char)code))
            changeState(i, 1);
          else {
            changeState(i, 2);
          }
        }
        else if (this.timers[i] > 0) {
          // A press released before 1000 ms does nothing except reset the timer.
          if (!held) {
            if (null != this.dialog) {
              this.dialog.hide();
            }
            this.timers[i] = 0;
          }
        }
        break;
      case 1:
        if (!held)
        {
          changeState(i, 4);
        }
        break;
      case 2:
        if (!held) {
          changeState(i, 5);
        }
        else {
          // continue acts like break here, since nothing follows the switch inside the loop.
          if (this.timers[i] <= 5000)
            continue;
          changeState(i, 3);
        }

        break;
      case 3:
        if (!held) {
          changeState(i, 6);
        }
        break;
      case 4:
      // Action states return to idle on the very next update, which also resets the timer and
      // hides the dialog.
      case 5:
      case 6:
        changeState(i, 0);
      }
    }
  }

  /**
   * Builds a map bookmark from the current zoom and center for the given slot; exceptions from
   * saving the model are swallowed.
   */
  public final void saveBookmark(String name, int index)
  {
    BookmarkStore store = BookmarkStore.getInstance();
    MapBookmark b = new MapBookmark(name, this.map.zoom, this.map.center, index);

    store.put(b);
    try {
      this.map.app.getModel().save();
    }
    catch (Exception e)
    {
    }
  }
}
