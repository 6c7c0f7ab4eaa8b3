package unnamed;

public interface ResultListener
{
  public void onResult(TransitionEvent context);
  
  public void onResultIds(TransitionEvent context, int[] ids);
}
