/*
 * Runs one of three register actions against NativeRegisterActivity, chosen by mode. Mode 0 posts
 * an action for appointment j on behalf of the current staff member, then posts
 * RegisterActivityTask step 16 on success or NativeRegisterTask mode 3 on failure through
 * runOnUiThread. Every other mode queues bill j as an offline sale, but only while the payment
 * screen still shows the cart whose string form was captured in act. Those modes change views
 * directly, which Android allows only on the UI thread.
 */
package unnamed;

import android.widget.Button;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * act holds an appointment action in mode 0 and a cart snapshot string in the other modes; j is
 * the appointment or the bill.
 */
public final class AppointmentActionTask implements Runnable {
    @Override public final void run() {
        NativeRegisterActivity activity = NativeRegisterActivity;
        if (mode == 0) {
            try {
                JSONObject r = activity.api.request("POST", "/api/register/appointments",
                        new JSONObject().put("id", j.getString("id")).put("action", act).put("userId", activity.currentStaff.getString("id")));
                // A reply without ok set to true throws with the server's message, but the catch
                // below drops that message and only passes b to NativeRegisterTask.
                if (!r.optBoolean("ok")) throw new IllegalStateException(r.optString("message"));
                activity.runOnUiThread(new RegisterActivityTask(activity, 16));
            } catch (Exception ex) {
                // Any failure hands button b to NativeRegisterTask mode 3 on the UI thread.
                activity.runOnUiThread(new NativeRegisterTask(activity, b, 3));
            }
        } else if (mode == 1) {
            try {
                // The cart must still be the one the payment was started for.
                if (!"payment".equals(activity.currentScreen) || activity.offlineStore.getCart() == null || !act.equals(activity.offlineStore.getCart().toString()))
                    throw new IllegalStateException("\u0e81\u0eb0\u0e95\u0ec8\u0eb2\u0e9b\u0ec8\u0ebd\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99\u0ec3\u0edd\u0ec8");
                // The sale is queued before the cart is cleared, so if queueSale throws, the cart
                // and context stay as they were while the catch still clears busy and re-enables
                // b.
                activity.offlineStore.queueSale(j);
                activity.cartItems = new JSONArray(); activity.context = new JSONObject(); activity.busy = false;
                activity.showDoneScreen(j);
                activity.startSync(true);
            } catch (Exception ex) { activity.busy = false; b.setEnabled(true); activity.showMessage(ex.getMessage()); }
        } else {
            // Every mode other than 0 and 1 lands here; the steps match mode 1 and only the error
            // message text differs.
            try {
                if (!"payment".equals(activity.currentScreen) || activity.offlineStore.getCart() == null || !act.equals(activity.offlineStore.getCart().toString()))
                    throw new IllegalStateException("\u0e81\u0eb0\u0e95\u0ec8\u0eb2\u0e9b\u0ec8\u0ebd\u0e99\u0ec1\u0ea5\u0ec9\u0ea7");
                activity.offlineStore.queueSale(j);
                activity.cartItems = new JSONArray(); activity.context = new JSONObject(); activity.busy = false;
                activity.showDoneScreen(j);
                activity.startSync(true);
            } catch (Exception ex) { activity.busy = false; b.setEnabled(true); activity.showMessage(ex.getMessage()); }
        }
    }

    public AppointmentActionTask(NativeRegisterActivity outer, JSONObject j, String act, Button b) {
        this.mode = 0;
        this.NativeRegisterActivity = outer;
        this.j = j;
        this.act = act;
        this.b = b;
    }
    /**
     * The argument order differs from the mode 0 constructor: the cart snapshot string comes
     * before the bill.
     */
    public AppointmentActionTask(NativeRegisterActivity outer, String act, JSONObject bill, Button b, int mode) {
        this.mode = mode;
        this.NativeRegisterActivity = outer;
        this.act = act;
        this.j = bill;
        this.b = b;
    }

    public final int mode;
    public final NativeRegisterActivity NativeRegisterActivity;
    public final JSONObject j;
    public final String act;
    public final Button b;
}
