/*
 * Runs one VanActivity action chosen by mode. Mode 0 shows a message, mode 1 shows a toast and
 * starts a new thread running mode 2, and mode 2 posts returnedQuantities to the van's unload
 * endpoint. Mode 3 clears the cart and reopens the van's detail, and any other mode posts the cart
 * and source store to the load endpoint. Both network modes send the response or exception back to
 * the UI thread through VanToastTask or ErrorToastRunnable.
 */
package unnamed;

import android.widget.Toast;

import com.dalbeto.pos.VanActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VanActionRunnable implements Runnable {
    public final int mode;
    public final VanActivity activity;


    public VanActionRunnable(VanActivity activity, int mode) {
        this.mode = mode;

        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.showMessage("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94 \u2014 \u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8");
                break;
            case 1:
                // The toast is shown on the calling thread, and the unload request runs on a new
                // thread.
                Toast.makeText(this.activity, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e84\u0eb7\u0e99\u0eaa\u0eb2\u0e87\u2026", Toast.LENGTH_SHORT).show();
                (new Thread(new VanActionRunnable(this.activity, 2))).start();
                break;
            case 2:
                try {
                    JSONArray counts = new JSONArray();

                    // Each entry becomes an object with the key as variantId and the value as
                    // counted; an empty map sends an empty counts array.
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) this.activity.returnedQuantities).entrySet()) {
                        counts.put(new JSONObject().put("variantId", entry.getKey()).put("counted", entry.getValue()));
                    }
                    JSONObject response = new ApiClient(this.activity.authToken).request("POST", "/api/mobile/vans/" + this.activity.vanId + "/unload",

                            (new JSONObject()).put("counts", counts));
                    // The result is handed to the UI thread; the load branch below uses 0 instead
                    // of 1.
                    this.activity.runOnUiThread(new VanToastTask(this.activity, response, 1));
                } catch (Exception e) {
                    // Any exception, including JSON building errors, is reported on the UI thread
                    // and does not escape the worker thread.
                    this.activity.runOnUiThread(new ErrorToastRunnable(this.activity, e, 1));
                }
                break;
            case 3:
                // The cart is cleared before the same van's detail is opened again.
                this.activity.cart.clear();
                this.activity.openDetail(this.activity.vanId);
                break;
            // Covers every mode other than 0 to 3; the load request runs on whichever thread calls
            // run.
            default:

                try {
                    JSONArray lines = new JSONArray();

                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) this.activity.cart).entrySet()) {
                        lines.put((new JSONObject()).put("variantId", entry.getKey()).put("qty", entry.getValue()));
                    }
                    // The body holds sourceId as fromStoreId and one line per cart entry, with its
                    // key as variantId and its value as qty.
                    JSONObject response = new ApiClient(this.activity.authToken).request("POST", "/api/mobile/vans/" + this.activity.vanId + "/load", (new JSONObject()).put("fromStoreId", this.activity.sourceId).put("lines", lines));
                    this.activity.runOnUiThread(new VanToastTask(this.activity, response, 0));
                } catch (Exception e) {
                    this.activity.runOnUiThread(new ErrorToastRunnable(this.activity, e, 0));
                }
        }
    }
}
