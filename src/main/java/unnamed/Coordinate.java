/*
 * Mutable pair of double x and y values with public fields.
 */
package unnamed;

public final class Coordinate {
   public double x;
   public double y;

   public Coordinate(double x, double y) {
      this.x = x;
      this.y = y;
   }
}
