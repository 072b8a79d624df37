package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * A fragment shown as a dialog. While showsDialog is set, its views are looked up in the dialog.
 * show() makes the dialog (onCreateDialog) and shows it; cancelling reaches onCancel.
 */
public abstract class FragmentBase extends Owner implements DialogInterface.OnCancelListener {
    public boolean showsDialog = true;
    public Dialog dialog;
    /** Fails when a view arrives while the fragment is shown as a dialog without one. */
    public final FragmentViewCallback viewObserver = new FragmentViewCallback(this);

    public Dialog onCreateDialog() {
        return new Dialog(host.activity);
    }

    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public ViewSource createViewSource() {
        return new FragmentViewSource(this, new FragmentViewSource(this));
    }

    /** Makes the dialog when needed and shows it, if the fragment shows as a dialog. */
    public void show() {
        Dialog created = onCreateDialog();
        if (showsDialog && created != null) {
            if (dialog != null && dialog != created) {
                dialog.dismiss();
            }
            dialog = created;
            created.setOnCancelListener(this);
            created.show();
        }
    }
}
