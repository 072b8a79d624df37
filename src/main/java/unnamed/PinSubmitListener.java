package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Staff PIN login. kind 0: the login button's listener; it locks the keypad and checks the PIN with
 * the server (POST /api/register/pin, purpose "login") on a background thread. A confirmed PIN goes
 * to PosTaskRunnable kind 3, which signs the staff member in. kind 1: a refused or failed check,
 * shown on the UI thread under the PIN field; the keypad is unlocked and the field cleared.
 * requestId is the PIN screen's retryCount when it was built: results for an older PIN screen are
 * dropped.
 */
public final class PinSubmitListener implements View.OnClickListener, Runnable {
    public final int kind;
    public final NativeRegisterActivity activity;
    public final EditText pinInput;
    public final boolean[] locked;
    public final Button loginButton;
    public final ArrayList<Button> keypad;
    public final JSONObject staff;
    public final int requestId;
    public final TextView errorView;
    public String pin;
    public Exception error;

    public PinSubmitListener(NativeRegisterActivity activity, EditText pinInput, boolean[] locked, Button loginButton,
            ArrayList<Button> keypad, JSONObject staff, int requestId, TextView errorView) {
        this.kind = 0;
        this.activity = activity;
        this.pinInput = pinInput;
        this.locked = locked;
        this.loginButton = loginButton;
        this.keypad = keypad;
        this.staff = staff;
        this.requestId = requestId;
        this.errorView = errorView;
    }

    /** kind 1: the failure of the check started by submit. */
    public PinSubmitListener(PinSubmitListener submit, Exception error) {
        this.kind = 1;
        this.activity = submit.activity;
        this.pinInput = submit.pinInput;
        this.locked = submit.locked;
        this.loginButton = submit.loginButton;
        this.keypad = submit.keypad;
        this.staff = submit.staff;
        this.requestId = submit.requestId;
        this.errorView = submit.errorView;
        this.pin = submit.pin;
        this.error = error;
    }

    @Override
    public final void onClick(View view) {
        // One check at a time.
        if (locked[0]) return;
        String entered = pinInput.getText().toString();
        // A PIN is 4 to 6 digits; anything else is refused without asking the server.
        if (!entered.matches("[0-9]{4,6}")) {
            showError(new ApiException(400, "wrong_pin"));
            return;
        }
        pin = entered;
        locked[0] = true;
        loginButton.setEnabled(false);
        for (Button key : keypad) key.setEnabled(false);
        errorView.setVisibility(View.GONE);
        new Thread(this).start();
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    String userId = staff.getString("id");
                    JSONObject result = activity.api.request("POST", "/api/register/pin",
                            new JSONObject().put("userId", userId).put("pin", pin).put("purpose", "login"));
                    // A reply without userId means the requested one; another id is a refusal.
                    if (!result.optBoolean("ok") || !userId.equals(result.optString("userId", userId))) {
                        throw new ApiException(401, result.optString("error", "wrong_pin"));
                    }
                    activity.runOnUiThread(new PosTaskRunnable(activity, requestId, pinInput, staff, 3));
                } catch (Exception e) {
                    activity.runOnUiThread(new PinSubmitListener(this, e));
                }
                return;
            default:
                // A newer PIN screen (or another screen) has replaced this one.
                if (requestId != activity.retryCount || !"pin".equals(activity.currentScreen) || activity.isFinishing()) return;
                locked[0] = false;
                for (Button key : keypad) key.setEnabled(true);
                pinInput.setText("");
                showError(error);
        }
    }

    private void showError(Exception failure) {
        errorView.setText(NativeRegisterActivity.errorText(failure));
        errorView.setVisibility(View.VISIBLE);
    }
}
