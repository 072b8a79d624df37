package unnamed;

import android.app.Dialog;

/**
 * A shown alert dialog and its lifecycle state; RESUMED (7) and above means it is in front of the
 * user.
 */
public final class DialogAnimatedNode {
    public static final int RESUMED = 7;

    public final Dialog dialog;
    public int state;

    public DialogAnimatedNode(Dialog dialog, int state) {
        this.dialog = dialog;
        this.state = state;
    }

    /**
     * Closes the dialog. When the dialog itself reported the dismissal (fromOnDismiss) it is
     * already gone and only the state changes; allowStateLoss permits it after the screen was
     * saved, which a plain dialog does not distinguish.
     */
    public void dismiss(boolean allowStateLoss, boolean fromOnDismiss) {
        if (!fromOnDismiss && dialog.isShowing()) {
            dialog.dismiss();
        }
        state = 0;
    }
}
