/*
 * Asks a yes/no question, by default a consent to network charges, and acts on the answer once the
 * dialog is hidden. Yes calls the handler's onConfirm; any other outcome hides the handler's owner
 * panel. The buttons are built on show, and onAction records the chosen widget before hiding.
 */
package unnamed;

public final class ConfirmDialog
extends TransitionPanel
implements ActionListener, PanelListener {
    private SelectableWidget yesButton;
    private SelectableWidget noButton;
    private SelectableWidget selected;
    private ResponseHandler callback;
    private TextRenderer titleType;
    private TextRenderer buttonType;
    private String messageText;

    private ConfirmDialog(String query, ResponseHandler callback, TextRenderer titleType, TextRenderer buttonType, int key) {
        super(UiPainter.getLockedRect(), 8, true, false, true, null, null, key);
        setListener((PanelListener) this);
        this.messageText = query;
        this.selected = null;
        this.noButton = null;
        this.yesButton = null;
        this.titleType = titleType;
        this.buttonType = buttonType;
        this.callback = callback;
    }

    public ConfirmDialog(ResponseHandler callback, TextRenderer titleType, TextRenderer buttonType, int key) {
        this("This service connects to the internet to receive live information which may incur network charges. Do you wish to continue?",
                callback, titleType, buttonType, key);
    }

    public final void onPanelShown(TransitionPanel form, boolean hide) {
        // Builds nothing unless the flag is true.
        if (!hide) return;
        TextLabel item = new TextLabel(this.titleType, this.messageText, 65);
        this.addChild(item);
        ItemGroup group = new ItemGroup();
        this.yesButton = new MultiLineLabel(this.buttonType, "Yes", 17, this);
        this.noButton = new MultiLineLabel(this.buttonType, "No", 17, this);
        group.addChild(this.yesButton);
        group.addChild(this.noButton);

        this.addChild(group);
    }

    public final void onPanelHidden(TransitionPanel form, boolean show) {
        // Does nothing unless the flag is true.
        if (!show) return;

        if (null != this.callback) {
            ResponseHandler callback = this.callback;
            // Only a selected Yes button confirms. A No press, or a hide with nothing selected
            // (selected still null), takes the decline path.
            boolean yes = this.yesButton == this.selected;
            if (yes) {
                callback.onConfirm();
            } else {
                TransitionPanel owner = callback.owner;
                owner.hide();
            }
        }
    }

    /**
     * Every item is stored as the choice and the dialog is hidden. The comparison with yesButton
     * happens later, in onPanelHidden.
     */
    public final synchronized boolean onAction(SelectableWidget item) {
        this.selected = item;
        this.hide();
        return true;
    }
}
