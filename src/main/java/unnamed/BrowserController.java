/*
 * Builds and runs the app's main menu, a carousel shown over the map. Its callbacks either open a
 * screen (onSelect) or act in place (handleCommand). The constructor fills the carousel with ids 0
 * to 12, with id 9 only when location is available. It then gives the carousel the top screen
 * rect, preselects an item, and attaches it to the root component and to the map controller. When
 * the app is already ready, the constructor queues a network notice for the next onShow and a back
 * step for the first fitting menu close. The quit confirmation comes back through onDialogResult,
 * which matches the dialog by its title text.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.DataOutput;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BrowserController
  implements DialogListener {
  private TrafficTVApp app;
  private MapController map;
  private LocationPicker submenu;
  private OptionCarousel menu;
  private boolean pendingNetwork;
  private boolean repaintNeeded;

  /**
   * Cleared on each onShow.
   */
  public boolean busy = false;

  public BrowserController(TrafficTVApp app, TileSheet icons, TileSheet largeIcons, MapController map) {
    this.app = app;
    this.map = map;

    TextRenderer style = Colors.styleSelected;

    // The byte argument is 2 when the app is ready and 0 otherwise; this controller is the
    // carousel's listener.
    this.menu = new OptionCarousel(style, icons, largeIcons, 0, 0, app.screen.width, app.screen.height, 128, 255, app.ready ? (byte)2 : 0, this, 300);

    addItem(this.menu, 0, "About");
    addItem(this.menu, 1, "Exit");
    addItem(this.menu, 2, "Help");
    addItem(this.menu, 3, "Map");
    addItem(this.menu, 4, "Go To");
    addItem(this.menu, 5, "Incidents");
    addItem(this.menu, 6, "Refresh");
    addItem(this.menu, 7, "CCTV");
    addItem(this.menu, 8, "Speed/Time");
    // Track Me is only added when a location service exists, so on other devices id 9 is absent
    // and its handleCommand branch cannot be reached.
    if (LocationService.isAvailable()) {
      addItem(this.menu, 9, "Track Me");
    }
    addItem(this.menu, 10, "Bookmarks");
    addItem(this.menu, 11, "Settings");
    addItem(this.menu, 12, "My Account");

    this.menu.bounds.copyFrom(UiPainter.getTopRect());

    // select before adding: the menu lays out its label when added
    if (app.ready) {
      this.menu.setSelectedIndex(2);
    } else {
      this.menu.setSelectedIndex(6);
    }

    Component.getRoot().addChild(this.menu);

    this.menu.setOwner(this.map);

    // A ready app gets the network notice on the next onShow, and repaintNeeded makes the first
    // menu close other than ids 4 and 11 call handleBack.
    if (app.ready) {
      this.pendingNetwork = true;
      this.repaintNeeded = true;
      this.menu.commitEdit();
    }
  }

  private static void addItem(OptionCarousel carousel, int index, String label)
  {
    carousel.addItem(index, label, index, index);
  }

  /**
   * Shows the notice at most once, because pendingNetwork is cleared right after it is shown.
   */
  public final void onShow() {
    if (this.pendingNetwork) {
      new NetworkNotice(this.app).showNotice("TrafficTV will now connect to the network. To show the menu from the map press the action key.");

      this.pendingNetwork = false;
    }

    this.busy = false;
  }

  /**
   * Opens the screen for the chosen id, with parent as the screen to return to. Ids 1, 6, 8, 9 and
   * 12 open nothing here; handleCommand deals with them.
   */
  public final void onSelect(OptionCarousel carousel, int index, TransitionScreen parent) {
    if (index == 2) {
      new HelpScreen(this.app, parent);
    }
    else if (index == 11) {
      new SettingsScreen(this.app, parent);
    } else if (index == 7) {
      new CameraScreen(this.app, parent).requestCameraList();
    } else if (index == 5) {
      IncidentScreen incidents = new IncidentScreen(this.app, parent, this.map);

      try
      {
        // Registers for message 18 before the request is sent, and removes the registration again
        // if writing the request throws.
        incidents.network.addListener(18, incidents);

        LengthPrefixedOutputStream msg = RequestManager.openSession(true, true, false);
        DataOutput out = msg.data;
        BoundingBox viewport = incidents.mapView.getViewport();

        // Record 17 carries the viewport as top, left, bottom and right, followed by the alerts
        // option.
        msg.beginRecord(17);
        out.writeInt(viewport.top);
        out.writeInt(viewport.left);
        out.writeInt(viewport.bottom);
        out.writeInt(viewport.right);
        out.writeBoolean(incidents.app.getOptions().alerts);
        msg.endRecord();
        incidents.listRequest = incidents.network.getIncidents(msg.toByteArray(), incidents);
      }
      catch (IOException e) {
        incidents.network.removeListener(18, incidents);
      }
    } 
    else if (index == 10)
    {
      new BookmarksMenu(this.app, parent);
    } else if (index == 0) {
      // If the logo cannot be loaded, the about form is built with a null image.
      Image logo = null;
      try {
    	  logo = Image.createImage("/logo.png");
      }
      catch (Exception e)
      {
      }

      StringBuffer buf = new StringBuffer();
      buf.append(BaseMIDlet.getBuildInfo("appName"));
      buf.append("\n");
      buf.append("Version ");
      buf.append(this.app.getVersion());
      buf.append('\n');
      buf.append(this.app.getCopyright());
      buf.append('\n');
      buf.append("www.roadview.example");

     new ProfileForm(Colors.styleSelected, parent, logo, buf.toString(), true);
    } else if (index == 4) {
        // The picker is kept so that onMenuClosed can cancel its search when menu 4 closes.
        this.submenu = new LocationPicker(this.app, parent, this.map, carousel);
    } else if (index == 3)
    {
      new LocalInfoPage(this.app, parent, this.map);
    }
  }

  /**
   * Returns true when the id was dealt with here. Ids 5 and 7 only count as handled when an alert
   * explains why nothing can be shown; otherwise false is returned and the choice is left to the
   * carousel.
   */
  public final boolean handleCommand(OptionCarousel menu, int index) {
    boolean handled = false;
    if (index == 6) {
      this.map.requestRefresh();
      menu.handleBack();
      handled = true;
    } else if (index == 1) {
      // The dialog reports to this controller, and onDialogResult recognises it by this exact
      // text.
      new AlertDialog("Do you really want to quit?", (byte)6, Colors.styleSelected, Colors.styleWhite, this, 300).show();

      handled = true;
    } else if (index == 5) {
      String msg = null;

      // The checks go from the setting, to the zoom, to the content, so the first check that fails
      // picks the message.
      if (!this.map.isIncidentsEnabled())
        msg = "Incident setting is set to hidden.";
      else if (!this.map.canShowIncidents())
        msg = "Please zoom in to view incidents.";
      else if (!this.map.isIncidentsVisible()) {
        msg = "No incidents are visible on the map.";
      }
      if (null != msg) {
        new AlertDialog(msg, (byte)1, Colors.styleSelected, Colors.styleWhite, null, 300).show();

        handled = true;
      }
            } else if (index == 7) {
      String msg = null;

      if (!this.map.isCamerasEnabled()) {
        msg = "CCTV visibility is set to hidden.";
      }
      else if (!this.map.canShowCameras()) {
        msg = "Please zoom in to view CCTV.";
      }
      else if (!this.map.isCamerasVisible()) {
        msg = "No CCTV visible on the map.";
      }

      if (null != msg)
      {
        new AlertDialog(msg, (byte)1, Colors.styleSelected, Colors.styleWhite, null, 300).show();

        handled = true;
      }
      } else if (index == 12) {
      try {
        // Unsubscribes with no callback. Any failure is ignored, and the id still counts as
        // handled.
        RequestManager.getInstance().unsubscribe((TransferCallback) null);
      }
      catch (Exception e) {
      }
      handled = true;
    } else if (index == 9) {
      // Toggles tracking. enabled is the opposite of the saved gpsTracking option, so a saved
      // false gives true, which registers the map and starts the service.
      GpsTracker tracker = new GpsTracker(this.app.getModel(), this.map);

      tracker.enabled = (!tracker.owner.options.gpsTracking);

      try {
        LocationService.addListener(tracker);
        if (tracker.enabled) {
          // the map stays registered after a failed start: register it once
          LocationService.removeListener(tracker.map);
          LocationService.addListener(tracker.map);
          LocationService.start();
        }
        else {
          LocationService.stop();
          LocationService.removeListener(tracker.map);
          // a service that had not started tells no listener: the tracker reports the change itself
          if (tracker.owner.options.gpsTracking) {
            tracker.onStopped();
          }
        }
      }
      catch (Exception e) {
      }

      menu.handleBack();
      handled = true;
    } else if (index == 8) {
      // Flips showSpeed only at detail zoom, so at a coarser zoom the option stays as it was.
      SpeedToggle info = new SpeedToggle(menu, this.app.getModel(), this.map);

      if (info.map.isDetailZoom()) {
        info.owner.options.showSpeed = (!info.owner.options.showSpeed);
      }

      // There are three outcomes. With no labels visible, an alert is shown and the menu stays
      // open. Below detail zoom, an alert is shown and the menu backs out. Otherwise the options
      // are saved and the menu backs out.
      boolean ok = true;
      if (!info.map.isLabelsVisible()) {
        info.label = "No Delays visibles on the map.";
        info.enabled = false;
        ok = false;
      }
      else if (!info.map.isDetailZoom()) {
        info.label = "Please zoom in to view Delay or Speed value";
        info.enabled = true;
        ok = false;
      }
      else {
        info.enabled = true;
      }

      if (ok) {
        try {
          info.owner.save(); } catch (Exception e) {
        }
      }
      else {
        new AlertDialog(info.label, (byte)1, Colors.styleSelected, Colors.styleWhite, info, 300).show();
      }

      if (info.enabled) {
        info.menu.handleBack();
      }
      handled = true;
    }
    return handled;
  }

  /**
   * Closing id 4 cancels the Go To picker's search and drops the picker. Closing id 11 saves the
   * model after Settings and prints any validation error. Any other close uses up a pending
   * repaintNeeded with one back step.
   */
  public final void onMenuClosed(OptionCarousel menu, int id)
  {
    if (id == 4) {
      this.submenu.cancelSearch();
      this.submenu = null;
    } else if (id == 11) {
      try {
        this.app.getModel().save();
      }
      catch (ValidationException e) {
        e.printStackTrace();
      }
    } else if (this.repaintNeeded) {
      this.repaintNeeded = false;
      menu.handleBack();
    }
  }

  /**
   * Makes the next onMenuClosed for an id other than 4 or 11 call handleBack.
   */
  public final void markDirty(boolean pending) {
    this.repaintNeeded = true;
  }
  
  public final void onDialogShown(AlertDialog dialog) {
  }

  /**
   * Result 2 on the quit dialog moves the screen to state 9. All other dialogs and results are
   * ignored.
   */
  public final void onDialogResult(AlertDialog dialog, byte result) {
    if (dialog.getTitle().compareTo("Do you really want to quit?") == 0) {
        if (2 == result) {
        	this.app.screen.enterState(9);
        }
    }
  }
}
