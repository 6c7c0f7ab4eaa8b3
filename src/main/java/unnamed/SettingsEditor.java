package unnamed;

import com.teldera.traffictv.TrafficTVApp;

public final class SettingsEditor
extends TransitionPanel
implements BookmarkItemListener, ActionListener, ScreenListener2 {
    private BookmarkSaver listener;
    private String title;
    private String initialValue;
    private int index;
    private MultiTapTextField nameField;
    private BookmarkItem keyField;
    private Command okButton;
    private Command cancelButton;

    public SettingsEditor(TrafficTVApp app, String title, String name, BookmarkSaver listener) {
        this(app, title, name, BookmarkStore.getInstance().nextFreeId(), listener);
    }

    public SettingsEditor(TrafficTVApp app, String title, String name, int index, BookmarkSaver listener) {
        super(UiPainter.getLockedRect(), 4, true, false, true, null, null, 100);
        this.listener = listener;
        this.title = title;
        this.initialValue = name;
        this.index = index;
        setListener((ScreenListener2) this);
    }

    public final void onLicenseShown(TransitionPanel form, boolean show) {
        this.buildForm();
    }

    private void buildForm() {
        StringItem prompt = new StringItem(AppConfig.titleFont, this.title, 65);
        this.addItem(prompt);

        int width = Math.max(AppConfig.labelFont.stringWidth("Name"), AppConfig.labelFont.stringWidth("Key")) + 4;
        ItemGroup group = new ItemGroup();
        StringItem item = new StringItem(AppConfig.labelFont, "Name");
        group.addItem(item);
        this.nameField = new MultiTapTextField(AppConfig.labelFont, 20, MultiTapTextField.spacedFlag, null);
        this.nameField.setText(this.initialValue);
        group.setWeights(new short[] { (short)width, 0 });
        group.addItem(this.nameField);
        this.addItem(group);

        ItemGroup keyGroup = new ItemGroup();
        item = new StringItem(AppConfig.labelFont, "Key");
        keyGroup.addItem(item);
        keyGroup.setWeights(new short[] { (short)width, 0 });

        BookmarkStore store = BookmarkStore.getInstance();
        Bookmark bookmark = store.findOrCreate(this.index);
        this.keyField = new BookmarkItem(bookmark, this);
        keyGroup.addItem(this.keyField);
        this.addItem(keyGroup);

        Component actions = new ItemGroup();
        this.okButton = new Command(AppConfig.buttonFont, "Ok", 65, this);
        this.cancelButton = new Command(AppConfig.buttonFont, "Cancel", 65, this);
        actions.addItem(this.okButton);
        actions.addItem(this.cancelButton);
        this.addItem(actions);
    }

    public final void onLicenseHidden(TransitionPanel form, boolean show) {
    }

    public final boolean onAction(SelectableWidget src) {
        if (src == this.okButton) {
            this.hide();
            if (this.listener != null) {
                this.listener.saveBookmark(this.nameField.getText(), this.index);
            }
        } else {
            if (src != this.cancelButton) {
                throw new RuntimeException("invalid button sender in callback");
            }
            this.hide();
        }
        return true;
    }

    public final void handleEvent(Bookmark bookmark) {
        Rect focusRect = new Rect(this.keyField.bounds);
        DropDownList dropDown = new StationList(focusRect, this);
        dropDown.scrollTo(bookmark.getValue());
        dropDown.open();
    }

    public final void onItemChanged(Bookmark item) {
        this.index = item.getValue();

        this.update();

        this.clearItems();
        this.buildForm();

        this.refresh();

        this.keyField.setSelectable(true);
    }
}
