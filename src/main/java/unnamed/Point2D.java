/*
 * Holds a pair of double coordinates that only code in this package can construct.
 */
package unnamed;

public final class Point2D {

	protected double x;
	protected double y;

	protected Point2D(double x, double y) {
		this.x = x;
		this.y = y;
		
	}
}
