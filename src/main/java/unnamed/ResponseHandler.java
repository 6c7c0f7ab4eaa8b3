package unnamed;

/**
 * The upgrade check: asks the upgrade URI whether a newer version exists, offers it,
 * and ends exactly once on every path (no URI, no update, a failed request, a dialog answer).
 */
public abstract class ResponseHandler implements DialogListener, TransferCallback {
    public TransitionPanel owner;
    private TextRenderer titleFont;
    private TextRenderer buttonFont;
    private int duration;
    private HttpWorker worker;
    private AppUpdateInfo info;
    private boolean finished;

    protected ResponseHandler(boolean askFirst, TextRenderer titleFont, TextRenderer buttonFont, int duration, HttpWorker worker) {
        this.titleFont = titleFont;
        this.buttonFont = buttonFont;
        this.duration = duration;
        this.worker = worker;
        // Registered before any request starts; finish removes it again.
        worker.addListener(this);
        if (askFirst) {
            owner = new ConfirmDialog(this, titleFont, buttonFont, duration);
            owner.show();
        } else {
            // Without asking, the check starts at once, from inside the constructor.
            onConfirm();
        }
    }

    public void onConfirm() {
        String uri = BaseMIDlet.getInstance().getUpgradeUri();
        if (null == uri) {
            // No upgrade URI: end at once with no dialog.
            finish(null, (byte) 0);
        } else {
            BaseMIDlet.getInstance().requestUrl(worker, this, uri);
        }
    }

    /** Called on the worker thread with the parsed answer. */
    public void onResult(AppUpdateInfo i) {
        info = i;
        if (i.isUpdateAvailable()) {
            // Mandatory updates get dialog type 1, others 6; onDialogClosed treats result 1 as
            // accept only for a mandatory update.
            new AlertDialog(i.message, i.mandatory ? (byte) 1 : (byte) 6, titleFont, buttonFont, this, duration).show();
        } else {
            finish(null, (byte) 0);
        }
    }

    public void onStart(Object tag) {
    }

    public void onFinish(Object tag, StatusInfo status) {
        // A non-null status ends the check; if it already ended, finish does nothing.
        if (null != status) {
            finish(null, (byte) 0);
        }
    }

    public void onDialogShown(AlertDialog dialog) {
    }

    public void onDialogResult(AlertDialog dialog, byte result) {
        finish(dialog, result);
    }

    /**
     * Synchronized and guarded by finished, since worker callbacks and dialog answers can call it;
     * only the first call goes through.
     */
    private synchronized void finish(AlertDialog dialog, byte result) {
        if (finished) {
            return;
        }
        finished = true;
        worker.removeListener(this);
        worker.pause();
        onDialogClosed(dialog, result);
    }

    /** Opens the download on Yes (or Ok to a mandatory one) and quits; a refused mandatory one quits too. */
    public void onDialogClosed(AlertDialog dialog, byte result) {
        if (null == info || !info.isUpdateAvailable()) {
            return;
        }
        // Result 2 accepts any update; result 1 accepts only a mandatory one.
        if (2 == result || (info.mandatory && 1 == result)) {
            Backlight.openUrl(info.url);
            BaseMIDlet.getInstance().quit();
        } else if (info.mandatory) {
            BaseMIDlet.getInstance().quit();
        }
    }
}
