package unnamed;

public final class GpsTracker implements ScreenListener {
    AppSaveData owner;
    MapController locator;
    boolean enabled;

    public GpsTracker(AppSaveData owner, MapController locator) {
        this.owner = owner;
        this.locator = locator;
    }

    private static void showMessage(String message) {
        new AlertDialog(message, (byte) 1,
            Colors.styleSelected, Colors.styleWhite, null, 300
        ).show();
    }

    private void syncState() {
        try {
            owner.options.gpsTracking = enabled;
            owner.save();
        } catch (Exception e) {
        }
    }

    private void registerListener() {
        try {
            LocationService.removeListener(this);
        } catch (ConfigException e) {
        }
    }

    public final void show() {
        syncState();
        registerListener();
        showMessage("GPS tracking ON");
    }

    public final void hide() {
        syncState();
        registerListener();
        showMessage("GPS tracking OFF");
    }

    public final void handleKey(int key) {
        String msg;
        if (2 == key) {
            msg = "GPS permission refused";
        } else {
            msg = "GPS provider unavailable";
        }
        registerListener();
        showMessage(msg);
    }

    public final void refresh2() {}
    public final void close() {}

    public final void handleCommand(TrafficRecord record) {}
}
