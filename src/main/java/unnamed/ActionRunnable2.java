/*
 * Runnable whose mode picks its job. Mode 0 starts a new thread that runs a PosUiTask with the
 * action, an empty JSON object, the string "cancel", onDone and 12. Any other mode runs on the
 * caller's thread and finishes an action: it shows a short toast, runs onDone and then the
 * activity's afterAction hook, and reloads the summary.
 */
package unnamed;

import android.widget.Toast;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONObject;

public final class ActionRunnable2 implements Runnable {
    public final int mode;
    public final OwnerActivity activity;
    public final String action;
    public final Runnable onDone;
    public ActionRunnable2(OwnerActivity activity, String action, Runnable onDone, int mode) {
        this.mode = mode; this.activity = activity; this.action = action; this.onDone = onDone;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                new Thread(new PosUiTask(activity, action, new JSONObject(), "cancel", onDone, 12)).start();
                break;
            default:
                String string;
                // Only the action "send" gets the first message; every other action, including
                // null, gets the second.
                if ("send".equals(action)) {
                    string = "\u0eaa\u0eb1\u0ec8\u0e87\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ea5\u0ecd\u0e96\u0ec9\u0eb2\u0eae\u0eb1\u0e9a";
                } else {
                    string = "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81\u0ec1\u0ea5\u0ec9\u0ea7";
                }
                Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
                onDone.run();
                // afterAction is optional and is skipped when null; loadSummary(false) runs last
                // either way.
                if (activity.afterAction != null) {
                    activity.afterAction.run();
                }
                activity.loadSummary(false);
                break;
        }
    }
}
