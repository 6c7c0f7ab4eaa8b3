/*
 * Edges are public mutable ints; width and height are plain differences, and both tests treat
 * edges as inclusive.
 */
package unnamed;

// Rectangle given by its four edges, with containment and overlap tests
public final class BoundingBox
{
  public int top;
  public int left;
  public int bottom;
  public int right;
  
  public BoundingBox()
  {
    this.right = 0;
    this.bottom = 0;
    this.left = 0;
    this.top = 0;
  }
  
  /**
   * The four arguments are assigned in order to top, left, bottom and right, whatever their names.
   */
  public BoundingBox(int x, int y, int width, int height)
  {
    this.top = x;
    this.left = y;
    this.bottom = width;
    this.right = height;
  }
  
  public BoundingBox(BoundingBox src)
  {
    this.top = src.top;
    this.left = src.left;
    this.bottom = src.bottom;
    this.right = src.right;
  }
  
  public final void setBounds(int x, int y, int width, int height)
  {
    this.top = x;
    this.left = y;
    this.bottom = width;
    this.right = height;
  }
  
  public final int getHeight()
  {
    return this.bottom - this.top;
  }
  
  public final int getWidth()
  {
    return this.right - this.left; 
  }
  
  /**
   * p.x is compared with left and right, and p.y with top and bottom; a point on an edge counts as
   * inside.
   */
  public final boolean contains(Point p)
  {
    int x = p.x;
    int y = p.y;
    return (x >= this.left && x <= this.right && y >= this.top && y <= this.bottom);
  }
  
  /**
   * Boxes that only share an edge still intersect, since both comparisons use <=.
   */
  public final boolean intersects(BoundingBox rc)
  {
   return Math.max(left, rc.left) <= Math.min(right, rc.right)
          && Math.max(top, rc.top) <= Math.min(bottom, rc.bottom);
  }
}
