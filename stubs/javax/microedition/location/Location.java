/* Stand-in for the JSR-179 Location API (a GPS device), which cannot be had here: a plain GPS whose fixes come from a setting. */
package javax.microedition.location;

/** One fix: its coordinates, course, speed and time. */
public class Location {
    private final QualifiedCoordinates coordinates;
    private final float course, speed;
    private final long timestamp;

    public Location(QualifiedCoordinates coordinates, float course, float speed, long timestamp) {
        this.coordinates = coordinates;
        this.course = course;
        this.speed = speed;
        this.timestamp = timestamp;
    }

    public boolean isValid() { return null != coordinates; }
    public float getCourse() { return course; }
    public float getSpeed() { return speed; }
    public long getTimestamp() { return timestamp; }
    public QualifiedCoordinates getQualifiedCoordinates() { return coordinates; }
}
