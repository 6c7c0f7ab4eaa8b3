/*
 * Reacts to location-service callbacks by writing the tracker's `enabled` flag into the saved
 * options, removing itself as a listener and showing a short alert. The start, stop and error
 * callbacks each detach the listener after one event, while the availability and location
 * callbacks do nothing.
 */
package unnamed;

public final class GpsTracker implements GpsListener {
    AppSaveData owner;
    MapController map;
    boolean enabled;

    public GpsTracker(AppSaveData owner, MapController map) {
        this.owner = owner;
        this.map = map;
    }

    private static void showMessage(String message) {
        new AlertDialog(message, (byte) 1,
            Colors.styleSelected, Colors.styleWhite, null, 300
        ).show();
    }

    /**
     * Copies `enabled` into the options and saves them; any exception from either step is
     * swallowed, so callers never learn that a save failed.
     */
    private void syncState() {
        try {
            owner.options.gpsTracking = enabled;
            owner.save();
        } catch (Exception e) {
        }
    }

    /**
     * A ConfigException from removal is ignored, so detaching an already-removed listener stays
     * silent.
     */
    private void unregisterListener() {
        try {
            LocationService.removeListener(this);
        } catch (ConfigException e) {
        }
    }

    public final void onStarted() {
        syncState();
        unregisterListener();
        showMessage("GPS tracking ON");
    }

    public final void onStopped() {
        syncState();
        unregisterListener();
        showMessage("GPS tracking OFF");
    }

    /**
     * Key 2 selects the permission message; every other key reports the provider as unavailable.
     */
    public final void onError(int key) {
        String msg;
        if (2 == key) {
            msg = "GPS permission refused";
        } else {
            msg = "GPS provider unavailable";
        }
        unregisterListener();
        showMessage(msg);
    }

    public final void onTemporarilyUnavailable() {}
    public final void onAvailable() {}

    public final void onLocation(GpsFix record) {}
}
