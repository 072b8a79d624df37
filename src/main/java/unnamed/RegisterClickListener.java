/*
 * Routes taps in the register activity to a screen or a task. A listener is built either with a
 * kind code (second constructor, action -1) or with an action plus a routeView flag (first
 * constructor, kind -1). onClick first refuses every tap while the activity is busy, then
 * dispatches on kind, and on action only when kind matched none of its cases.
 */
package unnamed;

import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

public final class RegisterClickListener implements View.OnClickListener {
    public final NativeRegisterActivity activity;
    public final int action;
    /**
     * Consulted only when action is 1: true opens the route screen and false the operations
     * screen.
     */
    public final boolean routeView;
    /**
     * Buttons of the recovery and done screens (-1: a tab button). Recovery: 8 pairs this device
     * again (its data stays), 9 pairs with another store (refused while sales are unsynced), 10
     * tries the connection again. Done screen: 14 starts a new sale, 15 shows the sale history and
     * its sync status.
     */
    public final int kind;

    public RegisterClickListener(NativeRegisterActivity nativeRegisterActivity, int action, boolean routeView) {
        this.activity = nativeRegisterActivity;
        this.action = action;
        this.routeView = routeView;
        this.kind = -1;
    }

    public RegisterClickListener(NativeRegisterActivity nativeRegisterActivity, int kind) {
        this.activity = nativeRegisterActivity;
        this.action = -1;
        this.routeView = false;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        NativeRegisterActivity nativeRegisterActivity = this.activity;
        // While busy, each tap only shows a message and nothing else runs.
        if (nativeRegisterActivity.busy) {
            nativeRegisterActivity.showMessage("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81 \u00b7 \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ea5\u0ecd\u0e96\u0ec9\u0eb2");
            return;
        }
        switch (this.kind) {
            case 8:
                nativeRegisterActivity.showPairing();
                return;
            case 9:
                // Kinds 9, 10 and 14 run a RegisterActivityTask synchronously on the click thread
                // with codes 13, 6 and 9, so the task codes differ from the kind numbers.
                new RegisterActivityTask(nativeRegisterActivity, 13).run();
                return;
            case 10:
                new RegisterActivityTask(nativeRegisterActivity, 6).run();
                return;
            case 14:
                new RegisterActivityTask(nativeRegisterActivity, 9).run();
                return;
            case 15:
                nativeRegisterActivity.showHistory();
                return;
            // Kind -1, or any unlisted kind, falls through to the action dispatch below.
            default:
                break;
        }
        int action = this.action;
        if (action == 0) {
            nativeRegisterActivity.renderScreen();
            return;
        }
        if (action == 1) {
            if (this.routeView) {
                nativeRegisterActivity.buildRouteScreen();
                return;
            } else {
                nativeRegisterActivity.showOperations();
                return;
            }
        }
        if (action == 2) {
            nativeRegisterActivity.showHistory();
        } else if (action == 3) {
            nativeRegisterActivity.showShiftScreen();
        } else {
            nativeRegisterActivity.openManagement();
        }
    }
}
