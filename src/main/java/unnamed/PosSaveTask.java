package unnamed;

import android.os.Build;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONObject;

/**
 * The owner screen's sign-in (ClickHandler2's login button) on its own thread: POST
 * /api/mobile/login with the e-mail, password, device name and, when typed, the second-factor
 * code. The outcome goes to the UI thread: the session to ActionRunnable4 kind 16 (saves the
 * account, closes the screen), a server refusal to PosUiTask kind 6 (shows it; "mfa_required"
 * reveals the code row), anything else to ActionRunnable4 kind 18 (connection message).
 */
public final class PosSaveTask implements Runnable {
    public final OwnerActivity activity;
    public final String email;
    public final String password;
    public final String code;
    public final Button button;
    public final TextView status;
    public final LinearLayout codeRow;
    public final EditText codeField;

    public PosSaveTask(OwnerActivity activity, String email, String password, String code, Button button, TextView status,
            LinearLayout codeRow, EditText codeField) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.code = code;
        this.button = button;
        this.status = status;
        this.codeRow = codeRow;
        this.codeField = codeField;
    }

    @Override
    public final void run() {
        try {
            JSONObject login = new JSONObject().put("securityProtocol", 1).put("email", email).put("password", password)
                    .put("device", Build.MANUFACTURER + " " + Build.MODEL);
            if (!code.isEmpty()) {
                login.put("code", code);
            }
            JSONObject session = new ApiClient(null).request("POST", "/api/mobile/login", login);
            activity.runOnUiThread(new ActionRunnable4(activity, session, button, status, 16));
        } catch (ApiException e) {
            activity.runOnUiThread(new PosUiTask(button, status, e, codeRow, codeField, 6));
        } catch (Exception e) {
            // "Sign in"
            activity.runOnUiThread(new ActionRunnable4(button, "\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a", status, e, 18));
        }
    }
}
