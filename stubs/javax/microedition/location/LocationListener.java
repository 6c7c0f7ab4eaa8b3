/* Stand-in for the JSR-179 Location API (a GPS device), which cannot be had here: a plain GPS whose fixes come from a setting. */
package javax.microedition.location;

/** Told each new fix and each change of the provider's state. */
public interface LocationListener {
    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
