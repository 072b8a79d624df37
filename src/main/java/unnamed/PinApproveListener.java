package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dalbeto.pos.NativeRegisterActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * "Approve" of a manager's PIN dialog: the typed PIN of the chosen approver is checked by the
 * server off the UI thread (ActionRunnable4 case 12); a correct PIN hands the approver to the
 * callback. An empty PIN is refused at once.
 */
public final class PinApproveListener implements DialogInterface.OnClickListener {
    public final NativeRegisterActivity activity;
    public final EditText pinField;
    public final JSONObject approver;
    public final Consumer callback;

    public PinApproveListener(NativeRegisterActivity activity, EditText pinField, JSONObject approver, Consumer callback) {
        this.activity = activity;
        this.pinField = pinField;
        this.approver = approver;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String pin = pinField.getText().toString().trim();
        if (pin.isEmpty()) {
            activity.showMessage("\u0e9b\u0ec9\u0ead\u0e99 PIN");
            return;
        }
        new Thread(new ActionRunnable4(activity, approver, pin, callback, 12)).start();
    }
}
