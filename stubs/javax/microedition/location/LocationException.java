/* Stand-in for the JSR-179 Location API (a GPS device), which cannot be had here: a plain GPS whose fixes come from a setting. */
package javax.microedition.location;

/** No location provider can be had. */
public class LocationException extends Exception {
    public LocationException(String message) {
        super(message);
    }
}
