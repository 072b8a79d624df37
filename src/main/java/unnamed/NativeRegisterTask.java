/*
 * Runs one of four register actions against the activity, chosen by mode. Mode 0 loads bootstrap
 * data, hands it to the UI thread and then starts a sync. Mode 1 checks out the current sale as a
 * single account payment. The other modes re-enable the button and show a fixed message, and the
 * default mode also clears busy.
 */
package unnamed;

import android.widget.Button;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeRegisterTask implements Runnable {
    public final NativeRegisterActivity activity;
    public final int mode;
    public final Button button;

    public NativeRegisterTask(NativeRegisterActivity nativeRegisterActivity, Button button, int mode) {
        this.mode = mode;
        this.activity = nativeRegisterActivity;
        this.button = button;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Button button = this.button;
        NativeRegisterActivity nativeRegisterActivity = this.activity;
        switch (mode) {
            case 0:
                try {
                    JSONObject bootstrapResult = nativeRegisterActivity.loadBootstrap();
                    // Both the bootstrap result and any failure go through runOnUiThread, so this
                    // mode does no view work on the calling thread.
                    nativeRegisterActivity.runOnUiThread(new ActivityRunnable(nativeRegisterActivity, bootstrapResult, 5));
                    nativeRegisterActivity.startSync(false);
                } catch (Exception e) {
                    nativeRegisterActivity.runOnUiThread(new ButtonErrorRunnable(nativeRegisterActivity, button, e, 0));
                }
                break;
            case 1:
                // busy guards against a second checkout while one is in progress; a repeat run
                // while it is set does nothing.
                if (nativeRegisterActivity.busy) {
                    break;
                }
                try {
                    nativeRegisterActivity.busy = true;
                    // Modes 1 to 3 touch the button directly, which Android allows only on the UI
                    // thread.
                    button.setEnabled(false);
                    // buildTotals is called again for amount and amountBase. The single payment
                    // covers the whole total at rate 1 with no change.
                    JSONObject body = nativeRegisterActivity.buildSaleJson(nativeRegisterActivity.buildTotals().total);
                    JSONArray payments = new JSONArray();

                    JSONObject paymentDetails = new JSONObject();
                    String id = NativeRegisterActivity.randomId();
                    paymentDetails.put("id", id);
                    paymentDetails.put("method", "account");
                    paymentDetails.put("currency", "LAK");
                    paymentDetails.put("rate", 1);
                    paymentDetails.put("amount", nativeRegisterActivity.buildTotals().total);
                    paymentDetails.put("amountBase", nativeRegisterActivity.buildTotals().total);
                    paymentDetails.put("tendered", JSONObject.NULL);
                    paymentDetails.put("changeBase", 0);
                    paymentDetails.put("reference", JSONObject.NULL);
                    paymentDetails.put("cardLast4", JSONObject.NULL);

                    payments.put(paymentDetails);
                    body.put("payments", payments);
                    body.put("changeTotal", 0);

                    // busy stays set on success; in this class only the catch below and the
                    // default mode clear it.
                    nativeRegisterActivity.checkout(body, button);
                } catch (Exception e) {
                    nativeRegisterActivity.busy = false;
                    button.setEnabled(true);
                    // A fixed prefix is followed by the exception's message, which reads "null"
                    // when the exception has none.
                    String msg = "ບັນທຶກບໍ່ສຳເລັດ · " + e.getMessage();
                    nativeRegisterActivity.showMessage(msg);
                }
                break;
            case 2:
                button.setEnabled(true);
                nativeRegisterActivity.showMessage("\u0e9e\u0eb4\u0ea1\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u00b7 \u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0e8d\u0eb1\u0e87\u0ea2\u0eb9\u0ec8\u0ec3\u0e99\u0e84\u0ebb\u0ea7");
                break;
            default:
                nativeRegisterActivity.busy = false;
                button.setEnabled(true);
                nativeRegisterActivity.showMessage("\u0e9b\u0ec8\u0ebd\u0e99\u0eaa\u0eb0\u0e96\u0eb2\u0e99\u0eb0\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u00b7 \u0ec2\u0eab\u0ebc\u0e94\u0ec3\u0edd\u0ec8\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0e81\u0ea7\u0e94\u0eaa\u0eb0\u0e96\u0eb2\u0e99\u0eb0");
        }
    }
}
