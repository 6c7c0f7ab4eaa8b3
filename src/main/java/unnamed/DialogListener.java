/*
 * Callbacks for when an alert dialog is shown and when it returns a byte result.
 */
package unnamed;

public interface DialogListener {
   void onDialogShown(AlertDialog dialog);

   void onDialogResult(AlertDialog dialog, byte result);
}
