package unnamed;

/**
 * This class represents the traffic record.
 *
 */
public final class TrafficRecord {
	/** average speed */
	public int speed;
	/** number of cars */
	public int count;
	/** traffic level */
	public int level;
	/** the last update time */
	public long timestamp;
	/** the segment the traffic data belongs to */
	public Coordinate segment;

	/**
	 * Generate a string from the contents of this object.
	 *
	 * @return a string image of this traffic record
	 */
	public String toString() {
		return " a=" + level + " s=" + speed + " c=" + count + "t="
				+ timestamp;
	}
}
