package unnamed;

/** Hears what the GPS location service reports. */
public interface GpsListener {

    void onStarted();

    /**
     * Also called directly by the Track Me command when stopping a service that never started.
     */
    void onStopped();

    void onTemporarilyUnavailable();

    void onAvailable();

    void onError(int reason);

    void onLocation(GpsFix fix);

}
