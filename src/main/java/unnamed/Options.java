package unnamed;

/** The user's settings, in the order AppSaveData stores them. */
public final class Options {
    public boolean gpsTracking = false;
    public boolean showSpeed = false;
    public boolean alerts = true;
    public boolean hideLabels = false;
    public boolean autoRefresh = true;
    public boolean legend = true;
    public boolean showIncidents = true;
    public boolean showCctv = true;
    /** 0 manual only, 1 at start-up, otherwise the period in ms. */
    public int refreshInterval = 1;
}
