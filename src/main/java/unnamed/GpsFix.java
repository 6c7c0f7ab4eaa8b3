package unnamed;

/**
 * This class represents a GPS fix.
 *
 */
public final class GpsFix {
	/** ground speed */
	public int speed;
	/** course over ground */
	public int course;
	/** horizontal accuracy */
	public int accuracy;
	/** the time of the fix */
	public long timestamp;
	/** the position of the fix */
	public Coordinate coordinate;

	/**
	 * Generate a string from the contents of this object.
	 *
	 * @return a string image of this fix
	 */
	public String toString() {
		// The coordinate is not included. Only accuracy, speed, course and time appear in the
		// text.
		return " a=" + accuracy + " s=" + speed + " c=" + course + "t="
				+ timestamp;
	}
}
