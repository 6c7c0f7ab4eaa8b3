/* Stand-in for the JSR-179 Location API (a GPS device), which cannot be had here: a plain GPS whose fixes come from a setting. */
package javax.microedition.location;

/**
 * The GPS.  Its fix is the system property traffictv.gps, "latitude,longitude,accuracy"
 * (degrees, degrees, metres), read again for every report; "denied" refuses the
 * permission, "none" has no provider that meets the criteria, and without the property
 * every provider is out of service.
 */
public class LocationProvider {
    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;
    public static final int OUT_OF_SERVICE = 3;
    public static final String SETTING = "traffictv.gps";
    private static final int DEFAULT_INTERVAL_S = 1;

    private Thread reporter;

    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        String fix = System.getProperty(SETTING);
        if (null == fix) {
            throw new LocationException("no location provider");
        }
        if ("none".equals(fix)) {
            return null;
        }
        if ("denied".equals(fix)) {
            throw new SecurityException("location permission refused");
        }
        return new LocationProvider();
    }

    /** Reports a fix to the listener every interval seconds (-1: the default); null stops the reports. */
    public synchronized void setLocationListener(final LocationListener listener, int interval, int timeout, int maxAge) {
        reporter = null;
        if (null == listener) {
            return;
        }
        // An interval of 0 reports a fix every second here. In JSR-179, 0 asks for state changes
        // only. This stub also ignores timeout and maxAge.
        final long periodMs = 1000L * (interval > 0 ? interval : DEFAULT_INTERVAL_S);
        final Thread self = new Thread() {
            public void run() {
                while (isCurrent(this)) {
                    Location location = readFix();
                    if (null != location) {
                        listener.locationUpdated(LocationProvider.this, location);
                    }
                    try {
                        Thread.sleep(periodMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        reporter = self;
        self.setDaemon(true);
        self.start();
    }

    private synchronized boolean isCurrent(Thread t) {
        return reporter == t;
    }

    static Location readFix() {
        String fix = System.getProperty(SETTING);
        if (null == fix) {
            return null;
        }
        String[] parts = fix.split(",");
        if (parts.length < 3) {
            return null;
        }
        QualifiedCoordinates c = new QualifiedCoordinates(Double.parseDouble(parts[0].trim()),
                Double.parseDouble(parts[1].trim()), Float.parseFloat(parts[2].trim()));
        return new Location(c, 0f, 0f, System.currentTimeMillis());
    }
}
