package unnamed;

/**
 * Position, size and kind of a component's frame.
 *
 */
public final class Frame {
	/** Position */
	public int top;
	/** Position */
	public int left;
	/** Width */
	public int width;
	/** Height */
	public int height;

	public int kind;

	/**
	 * Constructs a new Frame.
	 *
	 * @param x The left position
	 * @param y The top position
	 * @param kind The kind of the frame
	 * @param width The width of the frame
	 * @param height The height of the frame
	 */
	public Frame(int x, int y, int kind, int width, int height) {
		left = x;
		top = y;
		this.kind = kind;
		this.width = width;
		this.height = height;
	}
}
