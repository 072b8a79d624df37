/*
 * Click listener that dismisses the dialog it holds. The action code selects a switch branch, but
 * every branch, default included, makes the same dismiss() call, so any int value behaves
 * identically.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    /**
     * Any int is accepted. The code changes which case label runs, not the outcome.
     */
    public final int action;
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Dialog dialog = this.dialog;
        // Codes 0 through 8 have their own labels. Negative or larger values fall to default,
        // which does the same thing.
        switch (action) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                dialog.dismiss();
                return;
            case 3:
                dialog.dismiss();
                return;
            case 4:
                dialog.dismiss();
                return;
            case 5:
                dialog.dismiss();
                return;
            case 6:
                dialog.dismiss();
                return;
            case 7:
                dialog.dismiss();
                return;
            case 8:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
