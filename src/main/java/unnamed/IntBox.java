package unnamed;

public final class IntBox
{
  public int value;
  
  public IntBox(int value)
  {
    this.value = value;
  }
}
