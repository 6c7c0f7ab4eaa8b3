/*
 * Response handler that, once the base close handling has run, tells the owning controller to
 * finish loading.
 */
package unnamed;

public final class CloseDialog extends ResponseHandler {
    private AppController parentScreen;

    public CloseDialog(HttpWorker worker, AppController parentScreen) {
        super(false, Colors.styleSelected, Colors.styleWhite, 300, worker);
        this.parentScreen = parentScreen;
    }

    /** Notifies the parent screen once the dialog closes. */
    public final void onDialogClosed(AlertDialog dialog, byte result) {
        super.onDialogClosed(dialog, result);
        if (this.parentScreen != null) {
            this.parentScreen.finishLoading();
            // Dropping the reference makes any later close callback skip the notification, so
            // finishLoading runs at most once.
            this.parentScreen = null;
        }
    }
}
