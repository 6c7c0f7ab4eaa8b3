/*
 * Shows one message with an Ok button. The widgets are built each time the panel is shown and
 * dropped when it is hidden, and the optional NetworkNotice is then told the alert closed. The
 * screen registers itself as its own panel listener.
 */
package unnamed;

public final class AlertScreen
extends TransitionPanel
implements ActionListener, PanelListener {
    private String message;
    private NetworkNotice listener;
    private SelectableWidget okButton;

    protected final boolean isSelectable() {
        return true;
    }

    /**
     * Only the Ok button is handled here; any other item goes to the superclass.
     */
    public final boolean onAction(SelectableWidget item) {
        if (item == this.okButton) {
            this.hide();
            return true;
        }
        return super.onAction(item);
    }

    public final void setListener(NetworkNotice listener) {
        this.listener = listener;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void onPanelShown(TransitionPanel form, boolean hide) {
        // The message is read at show time, so setMessage must be called before showing.
        TextLabel item = new TextLabel(Colors.styleSelected, this.message, 17);
        this.addChild(item);
        this.okButton = new MultiLineLabel(Colors.styleWhite, "Ok", 65, this);
        this.addChild(this.okButton);
    }

    public final void onPanelHidden(TransitionPanel form, boolean hide) {
        this.clear();
        // Cleared so a stale button reference can no longer match in onAction.
        this.okButton = null;
        if (null != this.listener) {
            this.listener.onNoticeClosed();
        }
    }

    public AlertScreen() {
        super(UiPainter.getLockedRect(), 4, true, false, true, null, null, 300);
        setListener((PanelListener) this);
    }
}
