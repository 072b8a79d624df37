package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dalbeto.pos.OwnerActivity;

/**
 * The buttons under a scan result: kind 0 "scan again" (nothing was found) and kind 1 "scan
 * more" (after a product). Both close the result and start the scanner again; kind 1 first
 * reloads the summary, since a count may have changed the stock.
 */
public final class DialogCloseListener implements View.OnClickListener {
    public final int kind;
    public final OwnerActivity activity;
    public final Dialog dialog;

    public DialogCloseListener(OwnerActivity activity, Dialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        switch (kind) {
            case 0:
                activity.openScanner();
                return;
            default:
                activity.loadSummary(false);
                activity.openScanner();
                return;
        }
    }
}
