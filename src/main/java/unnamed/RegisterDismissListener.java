package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import com.dalbeto.pos.NativeRegisterActivity;

/**
 * kind 0: the full-screen product picker of the bill-table sell screen was closed. When the user
 * closed it (it is still the activity's dialog), the sell screen is redrawn so the bill shows
 * what was picked. A close by renderScreen itself (which clears the dialog first) does nothing.
 */
public final class RegisterDismissListener implements DialogInterface.OnDismissListener {
    public final NativeRegisterActivity activity;
    public final Dialog dialog;
    public final int kind;

    public RegisterDismissListener(NativeRegisterActivity activity, Dialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface closed) {
        switch (kind) {
            case 0:
                if (activity.dialog != dialog) return;
                activity.dialog = null;
                if ("sell".equals(activity.currentScreen)) activity.renderScreen();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
