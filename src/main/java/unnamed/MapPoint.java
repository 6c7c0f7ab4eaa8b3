package unnamed;

/**
 * A point on the map.
 */
public final class MapPoint {

  /**
   * X-coordinate of this point.
   */
  public int x;

  /**
   * Y-coordinate of this point.
   */
  public int y;

/**
 *
 * @param state View state
 * @param x X-coordinate.
 * @param y Y-coordinate.
 */
  protected MapPoint(MapController state, int x, int y) {
    this.x = x;
    this.y = y;
  }

}
