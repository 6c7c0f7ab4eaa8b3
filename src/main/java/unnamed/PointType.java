/*
 * Holds x and y; the third constructor argument is not stored.
 */
package unnamed;

public final class PointType {
  public int x;
  public int y;

  public PointType(int x, int y, int z) {
    this.x = x;
    this.y = y;
  }
}
