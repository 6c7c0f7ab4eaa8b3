package unnamed;

/**
 * A traffic point: its delay, speed, position and direction.
 *
 */
public final class TrafficPoint {
	/** Delay in minutes */
	public int delay;
	/** Speed in mph */
	public int speed;
	/** Position */
	public int x;
	/** Position */
	public int y;
	/** Direction of travel in degrees */
	public int direction;

	/**
	 * Constructs a new TrafficPoint.
	 *
	 * @param speed The speed
	 * @param delay The delay
	 * @param direction The direction of travel
	 * @param x The x position
	 * @param y The y position
	 */
	public TrafficPoint(int speed, int delay, int direction, int x, int y) {
		// Speed comes before delay here, unlike the field order; TrafficReader passes its bytes in
		// this order.
		this.speed = speed;
		this.delay = delay;
		this.direction = direction;
		this.x = x;
		this.y = y;
	}
}
