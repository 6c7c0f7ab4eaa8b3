package unnamed;

public final class Point3 {
  public int x;
  public int y;

  public Point3(int x, int y, int z) {
    this.x = x;
    this.y = y;
  }
}
