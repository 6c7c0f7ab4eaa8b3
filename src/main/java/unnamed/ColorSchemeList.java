/*
 * Drop-down listing every stored colour scheme. It acts as its own ListFiller, and a picked scheme
 * goes to the listener before the list closes.
 */
package unnamed;

public final class ColorSchemeList extends DropDownList implements ResultCallback, ListFiller {

	private ColorSchemeListener listener;

	public ColorSchemeList(Rect rect, int selection, ColorSchemeListener listener) {
		super(rect, null, 300);
		this.listener = listener;
		scrollTo(selection);
		setListener((ListFiller)this);
	}

	public final void fillItems() {
		ColorSchemeStore store = ColorSchemeStore.getInstance();

		for (int i = 0; i < store.count(); i++) {
			ColorScheme source = store.get(i);
			addItem(new ColorSchemeItem(source, this));
		}
	}

	public final void reset() {
		clearItems();
	}

	/**
	 * The listener may be null; the list closes either way.
	 */
	public final void onResult(ColorScheme source) {
		if (listener != null) {
			listener.onSchemeSelected(source);
		}
		close();
	}
}
