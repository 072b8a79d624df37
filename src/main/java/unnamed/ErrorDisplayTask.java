/*
 * Runnable that reports an exception on the register activity. The action code chooses how the
 * error is shown.
 */
package unnamed;

import com.dalbeto.pos.NativeRegisterActivity;

public final class ErrorDisplayTask implements Runnable {
    public final int action;
    public final NativeRegisterActivity activity;
    public final Exception error;

    public ErrorDisplayTask(NativeRegisterActivity activity, Exception error, int action) {
        this.action = action;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        int action = this.action;
        Exception error = this.error;
        NativeRegisterActivity activity = this.activity;
        switch (action) {
            case 0:
                // Clears the syncing flag and backdates startedAt by 10,000 ms (ten seconds), then
                // passes the error to handleError.
                activity.syncing = false;
                activity.startedAt = System.currentTimeMillis() - 10000;
                activity.handleError(error);
                return;
            case 1:
                // Acts only while the refund-load screen is current: it returns to the history
                // view and then shows the message. On any other screen the error is dropped
                // silently.
                if ("refund-load".equals(activity.currentScreen)) {
                    activity.showHistory();
                    activity.showMessage(error.getMessage());
                    return;
                }
                return;
            case 2:
                // Shows the error message after a fixed label prefix.
                activity.showMessage("\u0eaa\u0ec9\u0eb2\u0e87\u0ec3\u0e9a\u0e9a\u0eb4\u0e99\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9: " + error.getMessage());
                return;
            default:
                // When getMessage() returns null, a fixed fallback text is shown instead of the
                // message.
                activity.showMessage(error.getMessage() == null ? "\u0eaa\u0ec9\u0eb2\u0e87 QR \u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94" : error.getMessage());
                return;
        }
    }
}
