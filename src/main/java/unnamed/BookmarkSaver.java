/*
 * Declares a one-method contract for handing over a string label paired with an integer value;
 * nothing here defines how implementations store them.
 */
package unnamed;

public interface BookmarkSaver {
  public abstract void saveBookmark(String label, int keyValue);
}
