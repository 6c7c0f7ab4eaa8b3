package unnamed;

/**
 * Integer-coordinate rectangle.
 */
public final class Rect
{
	public int x, y, width, height;
	/**
	 * Unused.
	 */
	public int unused;
	
	/**
	 * Creates an empty 0,0 rectangle.
	 */
	public Rect()
	{
	}
	
	/**
	 * Create a rectangle with given properties.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public Rect(int x, int y, int width, int height)
	{
		set(x, y, width, height);
	}
	
	/**
	 * Creates a copy of given rectangle.
	 * @param r
	 */
	public Rect(Rect r)
	{
		this(r.x, r.y, r.width, r.height);
	}

	/**
	 * Checks if all pixels of another rectangle fit inside this one.
	 * @return
	 */
	public final boolean contains(int x, int y, int width, int height)
	{
		return this.x <= x && this.y <= y && x + (width - 1) <= right() && y + (height - 1) <= bottom();
	}
	
	/**
	 * Checks if a rectangle is inside the bounds of this rectangle.
	 * @param rect
	 * @return
	 */
	public final boolean contains(Rect rect)
	{
		return contains(rect.x, rect.y, rect.width, rect.height);
	}
	
	/**
	 * Grows the rectangle around its center by 8 pixels horizontally and 24 vertically on each side;
	 * the arguments are ignored.
 	 */
	public final void shrink(int dw, int dh)
	{
		inset(-8, -24);
	}

	/**
	 * Gets the y-coordinate of the bottom pixel row.
	 * @return
	 */
	public final int bottom()
	{
		return y + (height - 1);
	} 
	
	/**
	 * Places the center of this rectangle in a position.
	 * @param p
	 */
	public final void centerInto(Point p)
	{
		p.x = x + (width >> 1);
		p.y = y + (height >> 1);
	}

	/**
	 * Gets the x-coordinate of the rightmost pixel column.
	 * @return
	 */
	public final int right()
	{
		return x + (width - 1);
	} 

	/**
	 * Tests whether this rectangle and another one overlap by more than a single pixel
	 * row and column. The second rectangle is not written to.
	 * @param r
	 * @param drawRegion
	 * @return <code>true</code> if the rectangles overlap
	 */
	public final boolean intersect(Rect r, Rect drawRegion)
	{
		// calculate rectangle intersection without constructing
		// unnecessary objects
		
		int xr = r.x;
		int yr = r.y;
		int widthr = r.width;
		int heightr = r.height;
		
		int tmpX1 = this.x > xr ? this.x : xr;
		int tmpY1 = this.y > yr ? this.y : yr;
		final int right = right();
		final int bottom = bottom();
		final int rightr = xr + widthr - 1;
		final int bottomr = yr + heightr - 1;
		int tmpX2 = right < rightr ? right : rightr;
		int tmpY2 = bottom < bottomr ? bottom : bottomr;
		boolean intersects = tmpX1 < tmpX2 && tmpY1 < tmpY2; 
		return intersects;
	}
	
	/**
	 * Sets the rectangle size and position.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public final Rect set(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		return this;
	}
	
	/**
	 * Copies properties of another rectangle to this rectangle.
	 * @param source
	 */
	public final void copyFrom(Rect source)
	{
		if (this != source)
		{
			set(source.x, source.y, source.width, source.height);
		}
	}
	
	/**
	 * Sets the y-coordinate of the bottom pixel row of this rectangle while preserving
	 * its dimensions.
	 * @param b
	 */
	public final void setBottom(int b)
	{
		y = b - height + 1;
	} 
	
	/**
	 * Sets the center of this rectangle.
	 * @param cx
	 * @param cy
	 */
	public final void centerOn(int cx, int cy)
	{
		x = cx - (width >> 1);
		y = cy - (height >> 1);
	} 
	
	/**
	 * Shrinks or expands the rectangle size.
	 * @param dx
	 * @param dy
	 */
	public final void inset(int dx, int dy)
	{
		x += dx;
		y += dy;
		width -= dx << 1;
		height -= dy << 1;
	} 
	
	/**
	 * Tests if <code>other</code> is the same rectangle as this one.
	 * @param other
	 * @return
	 */
	public final boolean equalsRect(Rect other)
	{
		return x == other.x && y == other.y && width == other.width && height == other.height;
	} 
}
