/* Stand-in for the JSR-179 Location API (a GPS device), which cannot be had here: a plain GPS whose fixes come from a setting. */
package javax.microedition.location;

/** A latitude and longitude in degrees with their horizontal accuracy in metres. */
public class QualifiedCoordinates {
    private final double latitude, longitude;
    private final float horizontalAccuracy;

    public QualifiedCoordinates(double latitude, double longitude, float horizontalAccuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getHorizontalAccuracy() { return horizontalAccuracy; }
}
