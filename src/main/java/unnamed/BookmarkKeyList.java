package unnamed;

/**
 * List popup component listing the bookmark key slots.
 */
public final class BookmarkKeyList extends DropDownList implements BookmarkHandler, ListFiller
{
	private SettingsEditor editor;

	/**
	 * Creates a new popup menu matching given bounds.
	 * @param bounds
	 */
	public BookmarkKeyList(Rect bounds, SettingsEditor containerForm)
	{
		super(bounds, null, 300);
		editor = containerForm;
		setListener((ListFiller) this);
	}
	
	/**
	 * Adds one item per slot id, in slotIds order. findOrCreate makes sure every slot has a
	 * bookmark.
	 */
	public final void fillItems()
	{
		final BookmarkStore bookmarks = BookmarkStore.getInstance();
		for (int i = 0; i < MapController.slotIds.length; ++i)
		{
			addItem(new BookmarkItem(bookmarks.findOrCreate(MapController.slotIds[i]), this));
		}
	}
	
	public final void reset()
	{
		clearItems();
	}

	/**
	 * The editor is optional, and the list closes whether or not one is set.
	 */
	public final void handleBookmark(Bookmark result)
	{
		if (editor != null)
		{
			editor.onItemChanged(result);
		}
	
		close();
	}
}
