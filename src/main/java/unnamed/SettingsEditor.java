/*
 * Form for naming a bookmark and choosing its key slot: a Name text field, a Key item backed by
 * the BookmarkStore entry at index, and Ok and Cancel buttons. Ok hides the form and passes the
 * typed name and index to the BookmarkSaver. Choosing the key opens a drop-down list, and a change
 * of item rebuilds the whole form at the new slot while keeping the typed name.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

public final class SettingsEditor
extends TransitionPanel
implements BookmarkHandler, ActionListener, PanelListener {
    private BookmarkSaver listener;
    private String title;
    private String initialValue;
    private int index;
    private MultiTapTextField nameField;
    private BookmarkItem keyField;
    private MultiLineLabel okButton;
    private MultiLineLabel cancelButton;

    /**
     * Uses the store's nextFreeId as the slot when the caller gives none.
     */
    public SettingsEditor(TrafficTVApp app, String title, String name, BookmarkSaver listener) {
        this(app, title, name, BookmarkStore.getInstance().nextFreeId(), listener);
    }

    public SettingsEditor(TrafficTVApp app, String title, String name, int index, BookmarkSaver listener) {
        super(UiPainter.getLockedRect(), 4, true, false, true, null, null, 100);
        this.listener = listener;
        this.title = title;
        this.initialValue = name;
        this.index = index;
        setListener((PanelListener) this);
    }

    public final void onPanelShown(TransitionPanel form, boolean show) {
        // The form is rebuilt on every showing from title, initialValue and index.
        this.buildForm();
    }

    private void buildForm() {
        TextLabel prompt = new TextLabel(Colors.styleNormal, this.title, 65);
        this.addChild(prompt);

        // The label column width is the wider of the two captions plus 4; for example, caption
        // widths 30 and 22 give 34. Both rows use it as their first weight so their fields line
        // up.
        int width = Math.max(Colors.styleSelected.stringWidth("Name"), Colors.styleSelected.stringWidth("Key")) + 4;
        ItemGroup group = new ItemGroup();
        TextLabel item = new TextLabel(Colors.styleSelected, "Name");
        group.addChild(item);
        this.nameField = new MultiTapTextField(Colors.styleSelected, 20, MultiTapTextField.spacedFlag, null);
        this.nameField.setText(this.initialValue);
        group.setWeights(new short[] { (short)width, 0 });
        group.addChild(this.nameField);
        this.addChild(group);

        ItemGroup keyGroup = new ItemGroup();
        item = new TextLabel(Colors.styleSelected, "Key");
        keyGroup.addChild(item);
        keyGroup.setWeights(new short[] { (short)width, 0 });

        BookmarkStore store = BookmarkStore.getInstance();
        Bookmark bookmark = store.findOrCreate(this.index);
        this.keyField = new BookmarkItem(bookmark, this);
        keyGroup.addChild(this.keyField);
        this.addChild(keyGroup);

        Component actions = new ItemGroup();
        this.okButton = new MultiLineLabel(Colors.styleWhite, "Ok", 65, this);
        this.cancelButton = new MultiLineLabel(Colors.styleWhite, "Cancel", 65, this);
        actions.addChild(this.okButton);
        actions.addChild(this.cancelButton);
        this.addChild(actions);
    }

    public final void onPanelHidden(TransitionPanel form, boolean show) {
    }

    public final boolean onAction(SelectableWidget src) {
        if (src == this.okButton) {
            this.hide();
            if (this.listener != null) {
                this.listener.saveBookmark(this.nameField.getText(), this.index);
            }
        } else {
            // Any sender other than Ok or Cancel is treated as a programming error.
            if (src != this.cancelButton) {
                throw new RuntimeException("invalid button sender in callback");
            }
            this.hide();
        }
        return true;
    }

    public final void handleBookmark(Bookmark bookmark) {
        // The drop-down is placed over a copy of the Key item's bounds and scrolled to the
        // bookmark's current slot.
        Rect focusRect = new Rect(this.keyField.bounds);
        DropDownList dropDown = new BookmarkKeyList(focusRect, this);
        dropDown.scrollTo(bookmark.getSlot());
        dropDown.open();
    }

    public final void onItemChanged(Bookmark item) {
        // The slot and typed text are saved first because buildForm reads index and initialValue,
        // and clearing discards the old name field.
        this.index = item.getSlot();
        this.initialValue = this.nameField.getText();

        this.clear();

        this.clearAll();
        this.buildForm();

        this.refreshItems();

        // After the rebuild, focus returns to the new Key item.
        this.keyField.setFocused(true);
    }
}
