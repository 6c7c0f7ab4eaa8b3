package unnamed;

/**
 * List popup component listing the station setting items.
 */
public final class StationList extends DropDownList implements EventHandler, Dismissible
{
	private SettingsEditor listener3;

	/**
	 * Creates a new popup menu matching given bounds.
	 * @param bounds
	 */
	public StationList(Rect bounds, SettingsEditor containerForm)
	{
		super(bounds, null, 300);
		listener3 = containerForm;
		setListener((Dismissible) this);
	}
	
	public final void dismiss()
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

	public final void handleEvent(Bookmark result)
	{
		if (listener3 != null)
		{
			listener3.onItemChanged(result);
		}
	
		close();
	}
}
