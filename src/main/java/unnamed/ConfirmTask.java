package unnamed;

import android.widget.Button;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * kind 0: the confirmed refund of the register's refund screen (ClickHandler2's refund button,
 * after the "confirm refund" dialog). Busy is set, the button is disabled and the refund is checked, numbered
 * and queued by TaskRunner3 kind 4, posted to the UI thread (it shows the history), which clears busy when done.
 */
public final class ConfirmTask implements Runnable {
    public final NativeRegisterActivity activity;
    public final JSONObject sale;
    // The requested lines the summary was built from.
    public final JSONArray lines;
    public final JSONObject refund;
    public final String reason;
    public final String method;
    public final String reference;
    public final Button button;
    public final int kind;

    public ConfirmTask(NativeRegisterActivity activity, JSONObject sale, JSONArray lines, JSONObject refund, String reason,
            String method, String reference, Button button, int kind) {
        this.activity = activity;
        this.sale = sale;
        this.lines = lines;
        this.refund = refund;
        this.reason = reason;
        this.method = method;
        this.reference = reference;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.busy = true;
                button.setEnabled(false);
                activity.runOnUiThread(new TaskRunner3(activity, refund, sale, reason, method, reference, button, 4));
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
