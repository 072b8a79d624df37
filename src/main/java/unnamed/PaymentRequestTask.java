package unnamed;

import android.widget.Button;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Reprint kitchen chits" of an order on the operations board (ActionClickListener kind 3): runs
 * on its own thread and asks the server to print every ticket of the order again on the
 * stations' network printers (POST /api/register/chit). The outcome is shown on the UI thread,
 * where the button (disabled by the caller) is enabled again.
 */
public final class PaymentRequestTask implements Runnable {
    public final NativeRegisterActivity activity;
    public final JSONObject order;
    public final Button button;

    public PaymentRequestTask(NativeRegisterActivity activity, JSONObject order, Button button) {
        this.activity = activity;
        this.order = order;
        this.button = button;
    }

    @Override
    public final void run() {
        String message;
        try {
            JSONArray tickets = order.optJSONArray("tickets");
            JSONArray ticketIds = new JSONArray();
            for (int i = 0; tickets != null && i < tickets.length(); i++) {
                ticketIds.put(tickets.getJSONObject(i).getString("id"));
            }
            JSONArray results = activity.api.request("POST", "/api/register/chit",
                    new JSONObject().put("orderId", order.getString("id")).put("ticketIds", ticketIds)).optJSONArray("results");
            boolean printed = true;
            for (int i = 0; results != null && i < results.length(); i++) {
                if (!results.getJSONObject(i).optBoolean("ok")) {
                    printed = false;
                }
            }
            // "Chits sent to the printer" or "Printing failed · check the kitchen printer"
            message = printed
                    ? "\u0eaa\u0ebb\u0ec8\u0e87\u0e9e\u0eb4\u0ea1\u0ec3\u0e9a\u0e84\u0ebb\u0ea7\u0ec1\u0ea5\u0ec9\u0ea7"
                    : "\u0e9e\u0eb4\u0ea1\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u00b7 \u0e81\u0ea7\u0e94\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0e84\u0ebb\u0ea7";
        } catch (Exception e) {
            message = e instanceof ApiException ? e.getMessage()
                    : "\u0e9e\u0eb4\u0ea1\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u00b7 \u0e81\u0ea7\u0e94\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94";
        }
        String shown = message;
        activity.runOnUiThread(() -> {
            button.setEnabled(true);
            activity.showMessage(shown);
        });
    }
}
