/*
 * Mutable box around a single int value.
 */
package unnamed;

public final class LineType
{
  public int value;
  
  public LineType(int value)
  {
    this.value = value;
  }
}
