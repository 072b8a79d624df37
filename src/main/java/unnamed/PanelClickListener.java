/*
 * Handles the store management panel's buttons and one dialog button, with kind choosing the
 * action; a view tap does nothing while the panel's gate is blocked. The sign-in path builds its
 * dialog and reads the fields on the UI thread, then runs the login request on a new thread. That
 * thread saves the returned session into the panel's token store and posts the dismiss and reload
 * back to the UI thread. On failure it posts a reason to the status line and turns submit back on.
 * Any kind without a case throws IllegalStateException.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.MainActivity;

import org.json.JSONObject;

/**
 * Buttons of the store management panel, by kind. As a view listener:
 * 0: "sign in to management": a dialog asks for e-mail, password and, when the account has a
 *    second step, its code; POST /api/mobile/login (the module's body: securityProtocol 1, e-mail,
 *    password, device, code) runs on its own thread; the session it returns is saved and the panel
 *    reloads. A refusal keeps the dialog open with the reason.
 * 1: the account menu (⋮): asks before signing out (PanelRunnable kind 4).
 * As a dialog button (the shift-difference dialog of TaskRunnable kind 26):
 * 0: opens the shift report page through the panel's web hand-off.
 */
public final class PanelClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final StoreManagementPanel panel;
    public final int kind;

    public PanelClickListener(StoreManagementPanel panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Only view taps check the gate; the dialog-button path below runs without it.
        if (panel.gate.isBlocked()) {
            return;
        }
        switch (kind) {
            case 0:
                showSignIn();
                return;
            case 1: {
                // Before any panel load lastResult is null, and a result without a user object
                // also gives null; either way the confirm dialog gets a null detail line instead
                // of a name.
                JSONObject user = panel.lastResult == null ? null : panel.lastResult.optJSONObject("user");
                ViewFactory.showDialog(panel.activity, "exit", "ອອກຈາກບັນຊີຈັດການ?",
                        user == null ? null : user.optString("name"), "ຍົກເລີກ", "ອອກຈາກລະບົບ",
                        new PanelRunnable(panel, 4));
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so kind alone picks the action whichever dialog button
        // carries this listener.
        switch (kind) {
            case 0:
                panel.submitCode("ກະ / ເງິນສົດ", "/app/reports/shifts");
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    private void showSignIn() {
        MainActivity activity = panel.activity;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = ViewFactory.createVerticalLayout(activity);
        root.setPadding(ViewFactory.dp(activity, 24), ViewFactory.dp(activity, 24), ViewFactory.dp(activity, 24), ViewFactory.dp(activity, 18));
        root.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(activity, 24), 0, 0));
        TextView title = ViewFactory.createTextView(activity, "ເຂົ້າບັນຊີຈັດການ", 20, -15195600, true);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EditText email = field(root, "ອີເມວ", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText password = field(root, "ລະຫັດຜ່ານ", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        EditText code = field(root, "ລະຫັດຢືນຢັນ (ຖ້າມີ)", InputType.TYPE_CLASS_NUMBER);
        TextView status = ViewFactory.createTextView(activity, "", 13, -3665874, false);
        root.addView(status, ViewFactory.createMarginParams(activity, -1, -2, 10));
        Button submit = ViewFactory.createPrimaryButton(activity, "ເຂົ້າລະບົບ");
        root.addView(submit, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 52), 16));
        Button cancel = ViewFactory.createSecondaryButton(activity, "ຍົກເລີກ");
        cancel.setOnClickListener(v -> dialog.dismiss());
        root.addView(cancel, ViewFactory.createMarginParams(activity, -1, -2, 6));
        submit.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            String secret = password.getText().toString();
            // Only the e-mail is trimmed; the password is sent exactly as typed, so a password of
            // only spaces passes this check.
            if (address.isEmpty() || secret.isEmpty()) {
                status.setText("ໃສ່ອີເມວ ແລະລະຫັດຜ່ານ");
                return;
            }
            // Disabling submit before the thread starts keeps a second tap from starting a second
            // login; only the failure path turns it back on, because success dismisses the dialog.
            submit.setEnabled(false);
            status.setText("ກຳລັງເຂົ້າລະບົບ…");
            // All three fields are read here on the UI thread, so the worker thread gets plain
            // strings and never touches the views.
            String second = code.getText().toString().trim();
            new Thread(() -> signIn(dialog, submit, status, address, secret, second)).start();
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
            // Width is 88% of the screen width, truncated: a 1080-pixel-wide display gives 950
            // pixels (1080 × 0.88 = 950.4).
            window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.88), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private EditText field(LinearLayout root, String hint, int inputType) {
        EditText input = new EditText(panel.activity);
        input.setHint(hint);
        input.setInputType(inputType);
        input.setSingleLine(true);
        root.addView(input, ViewFactory.createMarginParams(panel.activity, -1, -2, 12));
        return input;
    }

    /** Runs on its own thread; every view change is posted to the UI thread. */
    private void signIn(Dialog dialog, Button submit, TextView status, String email, String password, String code) {
        MainActivity activity = panel.activity;
        try {
            JSONObject login = new JSONObject().put("securityProtocol", 1).put("email", email).put("password", password)
                    .put("device", Build.MANUFACTURER + " " + Build.MODEL);
            // The code key is sent only when the user typed one, so an account without a second
            // step sends no code.
            if (!code.isEmpty()) {
                login.put("code", code);
            }
            // This request blocks the worker thread; any exception from it or from building the
            // JSON lands in the catch below.
            JSONObject session = new ApiClient(null).request("POST", "/api/mobile/login", login);
            // The session is saved on this thread before the UI post, so the reload queued next
            // starts only after the save has finished.
            panel.tokenStore.save(session);
            activity.runOnUiThread(() -> {
                dialog.dismiss();
                panel.statusText = "";
                panel.refresh(true);
            });
        } catch (Exception e) {
            // A 401 ApiException shows the fixed wrong-credentials text, any other ApiException
            // shows its own message, and any other exception shows the generic text asking the
            // user to check the connection and retry.
            String reason = e instanceof ApiException && ((ApiException) e).status == 401
                    ? "ອີເມວ ຫຼື ລະຫັດຜ່ານບໍ່ຖືກ"
                    : e instanceof ApiException ? e.getMessage()
                    : "ເຂົ້າລະບົບບໍ່ໄດ້ · ກວດອິນເຕີເນັດ ແລະລອງໃໝ່";
            // The dialog stays open with its fields still filled, so the user can correct them and
            // submit again.
            activity.runOnUiThread(() -> {
                status.setText(reason);
                submit.setEnabled(true);
            });
        }
    }
}
