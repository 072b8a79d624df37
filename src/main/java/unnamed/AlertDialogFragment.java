/*
 * Supplies this fragment's dialog: an assigned dialog if there is one, otherwise an AlertDialog
 * built once from the host activity and cached. Cancel events are passed on to an optional
 * listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogFragment extends FragmentBase {

    public AlertDialog alertDialog;

    public Dialog dialog;

    public DialogInterface.OnCancelListener cancelListener;

    @Override
    public final Dialog onCreateDialog() {
        // An assigned dialog takes priority. Otherwise the AlertDialog is created on the first
        // call and reused on later calls, and showsDialog is cleared only on this path.
        if (dialog == null) {
            showsDialog = false;
            if (alertDialog == null) {
                Context context = this.host == null ? null : this.host.activity;
                // Needs an attached host: without one the context is null and the check fails
                // before the builder runs.
                Checks.checkNotNull(context);
                alertDialog = new AlertDialog.Builder(context).create();
            }
            return alertDialog;
        }
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no cancelListener set, cancel events are ignored.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
