package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import com.dalbeto.pos.MainActivity;

/**
 * Dismissal of MainActivity's update dialog: the activity forgets the dialog (only if it is still
 * the current one) and tries the sell screen again, which the open dialog was holding back. A
 * forced update keeps activity.mandatory set, so openSellScreen still refuses after it.
 */
public final class UpdateDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final boolean force;

    public UpdateDismissListener(MainActivity activity, Dialog dialog, boolean force) {
        this.activity = activity;
        this.dialog = dialog;
        this.force = force;
    }

    @Override
    public final void onDismiss(DialogInterface dismissed) {
        if (activity.updateDialog == dialog) {
            activity.updateDialog = null;
        }
        if (!force) {
            activity.openSellScreen();
        }
    }
}
