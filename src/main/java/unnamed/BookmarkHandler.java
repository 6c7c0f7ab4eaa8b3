/*
 * Callback through which a chosen bookmark is passed on to be handled.
 */
package unnamed;

public interface BookmarkHandler
{
	public void handleBookmark(Bookmark bookmark);
}
