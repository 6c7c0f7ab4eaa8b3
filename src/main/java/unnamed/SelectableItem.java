package unnamed;

/**
 * A selectable list item which reports its selection to a listener.
 *
 */
public class SelectableItem extends ItemGroup {
	/** The listener notified when the item is chosen */
	private ItemHandler listener;
	/** The index of the item */
	private int index;

	/**
	 * Create a selectable item.
	 *
	 * @param location this item's index
	 * @param selectionListener the selection listener
	 */
	public SelectableItem(int location, ItemHandler selectionListener) {
		index = location;
		listener = selectionListener;
	}

	/**
	 * Returns the index of this item
	 * @return The index of this item
	 */
	public final int getIndex() {
		return index;
	}

	public final boolean isSelectable() {
		return true;
	}

	/**
	 * @see ListItem#handleInput(KeyEvent, int)
	 *      Notify the listener when the item is chosen
	 */
	public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
		final boolean result;
		// Input the group already consumed is passed on without selecting this item.
		if (result = super.handleInput(keys, elapsed)) {
			return result;
		}

		final TouchTracker point = null;
		boolean isClicked = false;
		if (point != null && point.isTap() && hitTest(point)) {
			isClicked = true;
		}

		if (!focused && isClicked) {
			setFocused(true);
		}

		// Returns true once the listener is due, even with no listener, so the key is consumed.
		if ((focused && keys.isJustPressed(14)) || isClicked) {
			// Forward the event to the listener
			if (listener != null) {
				listener.onEvent(this);
			}
			return true;
		}

		return false;
	}
}
