package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalbeto.pos.CustomersActivity;

import java.util.UUID;

import org.json.JSONObject;

/**
 * "Save payment" of a customer's debt payment dialog (ActionClickListener kind 0). The amount
 * must be above 0 and at most the balance shown. The payment goes on its own thread to POST
 * /api/mobile/customers/{id}/payment with a fresh request id, the balance it was made against
 * (the server refuses it when the balance changed meanwhile), the chosen method and, when one was
 * chosen, the receiving account. On success the dialog closes and the customer screen reloads; a
 * failure enables the button again and shows the reason on the amount field.
 */
public final class ConfirmPaymentListener implements View.OnClickListener {
    public final double balance;
    public final Dialog dialog;
    public final Button button;
    public final EditText amountField;
    public final CustomersActivity activity;
    public final JSONObject customer;
    public final String[] method;
    public final String[] account;

    public ConfirmPaymentListener(double balance, Dialog dialog, Button button, EditText amountField, CustomersActivity activity,
            JSONObject customer, String[] method, String[] account) {
        this.balance = balance;
        this.dialog = dialog;
        this.button = button;
        this.amountField = amountField;
        this.activity = activity;
        this.customer = customer;
        this.method = method;
        this.account = account;
    }

    @Override
    public final void onClick(View view) {
        double amount;
        try {
            amount = Double.parseDouble(amountField.getText().toString().replace(",", "").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0) || amount > balance + 0.001) {
            // "Enter an amount up to the balance"
            amountField.setError("\u0ec3\u0eaa\u0ec8\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0ec0\u0e87\u0eb4\u0e99\u0e9a\u0ecd\u0ec8\u0ec0\u0e81\u0eb5\u0e99\u0e8d\u0ead\u0e94\u0e84\u0ec9\u0eb2\u0e87");
            return;
        }
        button.setEnabled(false);
        double paid = amount;
        new Thread(() -> send(paid)).start();
    }

    private void send(double amount) {
        try {
            JSONObject session = new AccountManager(activity).load();
            JSONObject body = new JSONObject().put("requestId", UUID.randomUUID().toString()).put("expectedBalance", balance)
                    .put("amount", amount).put("method", method[0]).put("reference", "").put("note", "").put("received", true);
            if (account[0] != null) {
                body.put("accountId", account[0]);
            }
            new ApiClient(session == null ? null : session.optString("token", null))
                    .request("POST", "/api/mobile/customers/" + customer.getString("id") + "/payment", body);
            activity.runOnUiThread(() -> {
                dialog.dismiss();
                // "Payment saved"
                Toast.makeText(activity, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e81\u0eb2\u0e99\u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0ec1\u0ea5\u0ec9\u0ea7", Toast.LENGTH_SHORT).show();
                activity.refresh();
            });
        } catch (Exception e) {
            // The button comes back and the reason shows on the amount field (kind 0: the
            // customers screen's wording when there is no message).
            activity.runOnUiThread(new ErrorPostRunnable(button, amountField, e, 0));
        }
    }
}
