/*
 * Validates the quantity typed for one scanned product, posts it on a background thread, and hands
 * the answer or the failure back to the UI thread. The activity's busy flag is shared state: it is
 * checked on each tap and set before the request starts, and the failure path clears it again.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Save count" under a scanned product: sends the counted quantity of that product (variant)
 * for the chosen store (store[0]) to POST /api/mobile/stock/count, which answers the new onHand
 * and the change (delta). TaskRunner3 kind 6 shows the answer; a failure puts the button back
 * with the message.
 */
public final class CountSaveListener implements View.OnClickListener {
    public final OwnerActivity activity;
    public final EditText input;
    /**
     * Read at tap time, not at construction, so a store chosen after this listener was built is
     * the one sent.
     */
    public final String[] store;
    public final Button button;
    public final JSONObject product;
    public final TextView status;
    public final JSONArray stores;
    public final TextView onHandView;

    public CountSaveListener(OwnerActivity activity, EditText input, String[] store, Button button, JSONObject product, TextView status, JSONArray stores, TextView onHandView) {
        this.activity = activity;
        this.input = input;
        this.store = store;
        this.button = button;
        this.product = product;
        this.status = status;
        this.stores = stores;
        this.onHandView = onHandView;
    }

    @Override
    public final void onClick(View v) {
        // One count at a time on this screen.
        if (activity.busy) {
            return;
        }
        final double qty;
        try {
            // Commas are stripped before parsing, so "1,250" becomes 1250.0; blank or non-numeric
            // text throws, and the field shows an error instead.
            qty = Double.parseDouble(input.getText().toString().replace(",", "").trim());
        } catch (Exception e) {
            input.setError("\u0ec3\u0eaa\u0ec8\u0e88\u0eb3\u0e99\u0ea7\u0e99");
            return;
        }
        // Zero passes, so a count can set a product to none on hand; only negatives are refused.
        if (qty < 0) {
            input.setError("\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81\u0e95\u0ec9\u0ead\u0e87");
            return;
        }
        // With no store chosen the status line shows a message and nothing is sent; the button
        // stays enabled.
        if (store[0] == null) {
            status.setTextColor(-4971722);
            status.setText("\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb2\u0e82\u0eb2\u0e97\u0eb5\u0ec8\u0e99\u0eb1\u0e9a");
            status.setVisibility(View.VISIBLE);
            return;
        }
        // The button is disabled and busy is set before the thread starts, so a second tap is
        // dropped by the busy check above.
        button.setEnabled(false);
        status.setVisibility(View.GONE);
        activity.setBusy(true);
        // The store id and token are copied on the UI thread, so the request uses the values
        // current at the tap.
        final String storeId = store[0];
        final String token = activity.authToken;
        new Thread(() -> {
            try {
                JSONObject result = new ApiClient(token).request("POST", "/api/mobile/stock/count",
                        new JSONObject().put("storeId", storeId).put("variantId", product.optString("id")).put("qty", qty));
                // Views may only be touched on the UI thread, so the result is passed there.
                activity.runOnUiThread(new TaskRunner3(activity, button, result, status, store, stores, onHandView, 6));
            } catch (Exception e) {
                // On this path busy is cleared here; ErrorStatusRunnable kind 5 then restores the
                // button and the message.
                activity.runOnUiThread(() -> {
                    activity.setBusy(false);
                    new ErrorStatusRunnable(button, status, e, 5).run();
                });
            }
        }).start();
    }
}
