/*
 * Callback contract for delivering results, each tied to a Tagged context.
 */
package unnamed;

public interface ResultListener
{
  public void onResult(Tagged context);
  
  /**
   * Variant that also carries an array of integer ids.
   */
  public void onResultIds(Tagged context, int[] ids);
}
