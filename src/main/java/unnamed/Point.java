package unnamed;

/**
 * Encapsulates two integers that describe the x and y coordinate of a
 * 2D point.
 */
public final class Point
{
  /** The X coordinate of the point*/
	public int x;
  /** The Y coordinate of the point*/
	public int y;

  /**
   * Constructs a point initialized to (0, 0) */
	public Point()
	{
		x = y = 0;
	}

  /**
   * Constructs a point initialized to (x, y).
   * @param x
   * @param y
   */
	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}


  /**
   * Constructs a point with the same coordinates as the the passed point.
   * @param p
   */
	public Point(Point p)
	{
		// Copies the values, so later moves of p leave this point unchanged.
		x = p.x;
		y = p.y;
	}

  /**
   * Translates (moves) the point by x and y.
   * @param x
   * @param y
   */
	public final void translate(int x, int y)
	{
		// Adds the offsets; translating by (-x, -y) undoes the move. Values wrap on int overflow.
		this.x += x;
		this.y += y;
	}

  /**
   * Move the point to the position specified by x and y.
   * @param x
   * @param y
   */
	public final void moveTo(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
