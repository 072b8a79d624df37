/*
 * Reports the outcome of a dialog to a bridge callback at most once. A button click sends
 * buttonClicked with the button index, a dismiss sends dismissed, and the shared resolved flag
 * stops whichever event comes second.
 */
package unnamed;

import android.content.DialogInterface;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.dialog.DialogModule;

public final class DialogCallbackListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Set only after a callback has fired; if the module's context has no active instance, the
     * event is dropped and a later event may still fire.
     */
    public boolean resolved;
    public final DialogModule module;
    public final Callback callback;

    public DialogCallbackListener(DialogModule module, Callback callback) {
        this.module = module;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.getClass();
        if (!this.resolved && ModuleInternals.context(this.module).hasActiveReactInstance()) {
            this.callback.invoke(new Object[]{"buttonClicked", which});
            this.resolved = true;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!this.resolved && ModuleInternals.context(this.module).hasActiveReactInstance()) {
            this.callback.invoke(new Object[]{"dismissed"});
            this.resolved = true;
        }
    }
}
