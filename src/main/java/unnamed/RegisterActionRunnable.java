/*
 * Runs one of several actions on a NativeRegisterActivity, chosen by the id given to the
 * constructor, so one Runnable type serves many posted tasks. Most ids only change UI or local
 * state. Ids 3 and 5 make blocking calls wherever they run and then hand their results to the UI
 * thread through runOnUiThread.
 */
package unnamed;

import android.content.Context;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RegisterActionRunnable implements Runnable {
    public final int actionId;
    public final NativeRegisterActivity activity;

    public RegisterActionRunnable(NativeRegisterActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.actionId) {
            case 0:
                NativeRegisterActivity activity = this.activity;
                activity.showParkedSales();
                break;
            case 1:
                NativeRegisterActivity activity2 = this.activity;
                // Shows an "alert" dialog with a title, a message and two button labels; a
                // RegisterActivityTask with id 9 is passed to the dialog as its action.
                ViewFactory.showDialog(activity2, "alert", "\u0ea5\u0ec9\u0eb2\u0e87\u0e81\u0eb0\u0e95\u0ec8\u0eb2?",
                        "\u0ea5\u0eb6\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0ead\u0ead\u0e81\u0e88\u0eb2\u0e81\u0e81\u0eb0\u0e95\u0ec8\u0eb2",
                        "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81", "\u0ea5\u0ec9\u0eb2\u0e87",
                        new RegisterActivityTask(activity2, 9));
                break;
            case 2:
                NativeRegisterActivity activity3 = this.activity;
                // Clears the "desk" flag in the private "till-ui" preferences with apply, which
                // updates the in-memory value at once and writes to disk in the background, and
                // then redraws the screen.
                activity3.getSharedPreferences("till-ui", Context.MODE_PRIVATE).edit().putBoolean("desk", false).apply();
                activity3.renderScreen();
                break;
            case 3:
                // Starts from the cached boot data and tries a fresh bootstrap only when a device
                // cookie exists. A null result keeps the cache, and an exception is caught and
                // passed on instead of thrown. Either way, the error and the chosen data both go
                // to DispatchTask 14 on the UI thread.
                JSONObject cachedSession = this.activity.offlineStore.getBoot();
                Exception error = null;
                if (this.activity.api.hasDeviceCookie()) {
                    try {
                        JSONObject register = this.activity.loadBootstrap();
                        if (register != null) {
                            cachedSession = register;
                        }
                    } catch (Exception e) {
                        error = e;
                    }
                }
                this.activity.runOnUiThread(new DispatchTask(this.activity, error, cachedSession, 14));
                break;
            case 4:
                this.activity.offlineStore.setUser(null);
                this.activity.currentStaff = null;
                this.activity.showStaffLogin();
                break;
            case 5:
                NativeRegisterActivity activity4 = this.activity;
                try {
                    // A response that VanStore.hasVan rejects becomes null, and that null is still
                    // saved and forwarded, so the stored van data is replaced by null.
                    JSONObject response = activity4.api.request("GET", "/api/register/van", null);
                    if (!VanStore.hasVan(response)) {
                        response = null;
                    }
                    JSONObject van = response;
                    VanStore.saveData(activity4, van);
                    activity4.runOnUiThread(new ActivityRunnable(activity4, van, 6));
                    break;
                } catch (Exception e2) {
                    break;
                }
            case 6:
                // Replaces the cart and context with empty JSON and persists that draft before
                // showing the cart; the return here has the same effect as break.
                NativeRegisterActivity activity5 = this.activity;
                activity5.cartItems = new JSONArray();
                activity5.context = new JSONObject();
                activity5.persistDraft();
                activity5.showCart();
                return;
            case 7:
                NativeRegisterActivity activity6 = this.activity;
                activity6.showMessage("\u0e84\u0ebb\u0ea7\u0eae\u0eb1\u0e9a\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e9e\u0eb4\u0ea1\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94, \u0e9e\u0eb4\u0ea1\u0e84\u0eb7\u0e99\u0e88\u0eb2\u0e81\u0edc\u0ec9\u0eb2\u0ec2\u0e95\u0eb0");
                break;
            case 8:
                NativeRegisterActivity activity7 = this.activity;
                activity7.showMessage("\u0e84\u0ebb\u0ea7\u0eae\u0eb1\u0e9a\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e81\u0ea7\u0e94\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0e84\u0ebb\u0ea7");
                break;
            case 9:
                NativeRegisterActivity activity8 = this.activity;
                // The message depends only on whether the stored outbox array is empty.
                activity8.showMessage(activity8.offlineStore.getOutbox().length() == 0
                        ? "\u0eaa\u0ebb\u0ec8\u0e87\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0ec1\u0ea5\u0ec9\u0ea7"
                        : "\u0e8d\u0eb1\u0e87\u0ea1\u0eb5\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0ea5\u0ecd\u0e96\u0ec9\u0eb2 \u00b7 \u0ec0\u0e9a\u0eb4\u0ec8\u0e87\u0edc\u0ec9\u0eb2\u0e9a\u0eb4\u0e99\u0e82\u0eb2\u0e8d");
                break;
            default:
                // Any id not listed above, negative ids included, refreshes the summary.
                NativeRegisterActivity.refreshSummary(this.activity);
                break;
        }
    }
}
