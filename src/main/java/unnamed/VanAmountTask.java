package unnamed;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalbeto.pos.VanActivity;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Saves the cash counted from a van (RegisterClickHandler kind 6) on its own thread: POST
 * /api/mobile/vans/{id}/remit with a fresh request id, the counted amount and the note when one
 * was typed. On the UI thread, success closes the dialog and reloads the van; a failure enables
 * the save button again and shows the reason on the amount field.
 */
public final class VanAmountTask implements Runnable {
    public final VanActivity activity;
    public final double counted;
    public final EditText noteField;
    public final Dialog dialog;
    public final Button saveButton;
    public final EditText amountField;

    public VanAmountTask(VanActivity activity, double counted, EditText noteField, Dialog dialog, Button saveButton, EditText amountField) {
        this.activity = activity;
        this.counted = counted;
        this.noteField = noteField;
        this.dialog = dialog;
        this.saveButton = saveButton;
        this.amountField = amountField;
    }

    @Override
    public final void run() {
        try {
            JSONObject body = new JSONObject().put("requestId", UUID.randomUUID().toString()).put("counted", counted);
            String note = noteField.getText().toString().trim();
            if (!note.isEmpty()) {
                body.put("note", note);
            }
            new ApiClient(activity.authToken).request("POST", "/api/mobile/vans/" + activity.vanId + "/remit", body);
            activity.runOnUiThread(() -> {
                dialog.dismiss();
                // "Remittance saved"
                Toast.makeText(activity, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0ec8\u0e87\u0ec1\u0ea5\u0ec9\u0ea7", Toast.LENGTH_SHORT).show();
                activity.openDetail(activity.vanId);
            });
        } catch (Exception e) {
            String reason = e instanceof ApiException ? e.getMessage()
                    : "\u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9";
            activity.runOnUiThread(() -> {
                saveButton.setEnabled(true);
                amountField.setError(reason);
            });
        }
    }
}
