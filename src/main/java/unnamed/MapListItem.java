package unnamed;

public final class MapListItem extends DropDownList implements ResultCallback, Dismissible {

	private ItemListener listener6;

	public MapListItem(Rect rect, int selection, ItemListener listener6) {
		super(rect, null, 300);
		this.listener6 = listener6;
		scrollTo(selection);
		setListener((Dismissible)this);
	}

	public final void dismiss() {
		ColorSchemeStore store = ColorSchemeStore.getInstance();

		for (int i = 0; i < store.count(); i++) {
			Choice source = store.get(i);
			addItem(new PositionItem(source, this));
		}
	}

	public final void reset() {
		clearItems();
	}

	public final void onResult(Choice source) {
		if (listener6 != null) {
			listener6.onChoiceSelected(source);
		}
		close();
	}
}
