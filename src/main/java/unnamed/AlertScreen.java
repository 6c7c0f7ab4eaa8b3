package unnamed;

public final class AlertScreen
extends TransitionPanel
implements ActionListener, ScreenListener2 {
    private String message;
    private SearchBridge listener;
    private SelectableWidget okButton;

    protected final boolean canFocus() {
        return true;
    }

    public final boolean onAction(SelectableWidget item) {
        if (item == this.okButton) {
            this.hide();
            return true;
        }
        return super.onAction(item);
    }

    public final void setListener(SearchBridge listener) {
        this.listener = listener;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void onLicenseShown(TransitionPanel form, boolean hide) {
        StringItem item = new StringItem(AppConfig.messageFont, this.message, 17);
        this.addItem(item);
        this.okButton = new Command(AppConfig.buttonFont, "Ok", 65, this);
        this.addItem(this.okButton);
    }

    public final void onLicenseHidden(TransitionPanel form, boolean hide) {
        this.update();
        this.okButton = null;
        if (null != this.listener) {
            this.listener.refreshState();
        }
    }

    public AlertScreen() {
        super(UiPainter.getLockedRect(), 4, true, false, true, null, null, 300);
        setListener((ScreenListener2) this);
    }
}
