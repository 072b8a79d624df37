package unnamed;

import android.widget.Button;

import com.dalbeto.pos.NativeRegisterActivity;

/**
 * Posted to the UI thread when a button's background work failed: the button (disabled and
 * dimmed while it ran) is enabled again and the error's message is shown (a fixed "check the
 * internet" text when it has none). kind: 0 reload of products and prices (a 401 also leads to
 * the recovery screen), 1 order return check, 2 appointment checkout check, 3 device pairing,
 * 5 table merge.
 */
public final class ButtonErrorRunnable implements Runnable {
    public final NativeRegisterActivity activity;
    public final Button button;
    public final Exception error;
    public final int kind;

    public ButtonErrorRunnable(NativeRegisterActivity activity, Button button, Exception error, int kind) {
        this.activity = activity;
        this.button = button;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                break;
            default:
                throw new IllegalStateException("kind " + kind);
        }
        button.setEnabled(true);
        button.setAlpha(1.0F);
        if (kind == 1 || kind == 2 || kind == 5) {
            // The checkout and merge checks ran under the register's busy guard; the till is free again.
            activity.busy = false;
        }
        String message = error.getMessage() == null
                ? "\u0e81\u0ea7\u0e94\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94"
                : error.getMessage();
        if (kind == 3) {
            // Pairing: the button had turned to "connecting…"; server codes get their own message.
            button.setText("\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0ea1\u0e95\u0ecd\u0ec8");
            message = NativeRegisterActivity.errorText(error);
        }
        if (kind == 0) {
            activity.handleError(error);
            // "Loading failed" before the reason.
            message = "\u0ec2\u0eab\u0ebc\u0e94\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u00b7 " + message;
        }
        activity.showMessage(message);
    }
}
