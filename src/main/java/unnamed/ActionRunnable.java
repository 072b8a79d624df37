/*
 * Carries out one of several deferred actions, chosen by kind, using a target and up to five
 * untyped arguments whose meaning depends on that kind. Kinds 1 to 4 do blocking work on the
 * calling thread: downloading an update, or re-reading orders, appointments or a product from the
 * API. Each then posts either a success runnable or an error runnable through runOnUiThread. Kind
 * 0 forwards its five arguments to the target in one call. Any other kind looks up the device
 * position, trying a fresh fix and falling back to a recent cached one, and hands it to a
 * LocationResultConsumer.
 */
package unnamed;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbeto.pos.MainActivity;
import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.VanActivity;

import java.io.File;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 4 each have their own case, and every other value
     * takes the location branch.
     */
    public final int kind;
    /**
     * Cast in run() to the type that kind expects, so a target that does not match the kind fails
     * with ClassCastException.
     */
    public final Object target;
    /**
     * Positional arguments whose types are fixed per kind; the casts at the top of each case show
     * what each one must hold.
     */
    public final Object argument;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;

    /**
     * Stores the values without checks; their types are only checked when run() casts them.
     */
    public ActionRunnable(Object target, Object argument, Object secondArg, Object thirdArg, Object fourthArg, Object fifthArg, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.fifthArg = fifthArg;
    }

    @Override
    public final void run() {
        // Holds the order or appointment that cases 2 and 3 match on the server, and stays null
        // when nothing matches.
        JSONObject found = null;
        // Loop counter for case 3's scan of payments.
        int index = 0;
        switch (this.kind) {
            case 0:
                ((cu) this.target).e((EntrySnapshot) this.argument, (EntrySnapshot) this.secondArg, (BindingKey) this.thirdArg, (BindingKey) this.fourthArg, (Map.Entry) this.fifthArg);
                return;
            case 1: {
                MainActivity mainActivity = (MainActivity) this.target;
                String url = (String) this.argument;
                ProgressBar progressBar = (ProgressBar) this.secondArg;
                TextView progressText = (TextView) this.thirdArg;
                Button button = (Button) this.fourthArg;
                TextView errorText = (TextView) this.fifthArg;
                int flag = MainActivity.NO_FLAG;
                try {
                    // Progress is reported through a ProgressDialogRunnable tied to the bar and
                    // label; a failure here, in the version check or during install goes to the
                    // catch.
                    File apkFile = ApkUpdater.downloadUpdate(mainActivity, url, new ProgressDialogRunnable(mainActivity, progressBar, progressText, 3));
                    // Runs before the UI update and before install, so if it throws, neither of
                    // them happens.
                    ApkUpdater.checkApkVersion(mainActivity, apkFile);
                    mainActivity.runOnUiThread(new ActionRunnable4(progressBar, progressText, button, errorText, 6));
                    ApkUpdater.installApk(mainActivity, apkFile);
                    return;
                } catch (Exception e) {
                    // Any exception is shown through errorText and the button on the UI thread.
                    mainActivity.runOnUiThread(new DownloadErrorRunnable(errorText, e, button));
                    return;
                }
            }
            case 2: {
                NativeRegisterActivity registerActivity = (NativeRegisterActivity) this.target;
                JSONObject order = (JSONObject) this.argument;
                JSONObject checkout = (JSONObject) this.secondArg;
                JSONArray returnLines = (JSONArray) this.thirdArg;
                String message = (String) this.fourthArg;
                Button button = (Button) this.fifthArg;
                try {
                    // Re-reads the open tables from the server so the return is checked against
                    // current order state rather than the copy held in order.
                    JSONArray orders = registerActivity.api.request("GET", "/api/register/tables", null).optJSONArray("orders");
                    // The null test in the condition makes a missing orders array behave like an
                    // empty one, which then ends in the not-found exception.
                    for (int i = 0; orders != null && i < orders.length(); i++) {
                        // Compares the order's orderId with each entry's id; the loop does not
                        // break, so if several entries match, the last one wins.
                        if (order.optString("orderId").equals(orders.getJSONObject(i).optString("id"))) {
                            found = orders.getJSONObject(i);
                        }
                    }
                    // No match means the order is no longer among the open tables; the fixed
                    // message travels to ButtonErrorRunnable through the catch.
                    if (found == null) {
                        throw new IllegalStateException("\u0ec2\u0e95\u0eb0\u0e96\u0eb7\u0e81\u0e9b\u0eb4\u0e94 \u0eab\u0ebc\u0eb7\u0e8d\u0ec9\u0eb2\u0e8d\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec2\u0eab\u0ebc\u0e94\u0ec3\u0edd\u0ec8");
                    }
                    // Rebuilds the return payload from the server order and config2 and verifies
                    // the checkout's return lines against it; if this throws, the success runnable
                    // is never posted.
                    ReturnOrderHelper.verifyReturnLines(checkout, ReturnOrderHelper.buildReturnPayload(returnLines, found, registerActivity.config2));
                    registerActivity.runOnUiThread(new AppointmentActionTask(registerActivity, message, order, button, 1));
                    return;
                } catch (Exception e) {
                    // Both a missing order and a failed verification are reported here, with the
                    // same variant number, 1, as the success path.
                    registerActivity.runOnUiThread(new ButtonErrorRunnable(registerActivity, button, e, 1));
                    return;
                }
            }
            case 3: {
                NativeRegisterActivity registerActivity = (NativeRegisterActivity) this.target;
                String date = (String) this.argument;
                JSONObject sale = (JSONObject) this.secondArg;
                JSONObject checkout = (JSONObject) this.thirdArg;
                String message = (String) this.fourthArg;
                Button button = (Button) this.fifthArg;
                try {
                    // Unlike case 2, getJSONArray throws when appts is missing, so that response
                    // also lands in the catch.
                    JSONArray appointments = registerActivity.api.request("GET", "/api/register/appointments?date=" + date, null).getJSONArray("appts");
                    for (int i = 0; i < appointments.length(); i++) {
                        // Matches on the sale's appointmentId; as in case 2, the last matching
                        // entry wins.
                        if (sale.optString("appointmentId").equals(appointments.getJSONObject(i).optString("id"))) {
                            found = appointments.getJSONObject(i);
                        }
                    }
                    if (found == null) {
                        throw new IllegalStateException("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d \u00b7 \u0ec2\u0eab\u0ebc\u0e94\u0ec3\u0edd\u0ec8");
                    }
                    // The checkout rebuilt from the server appointment is the reference for three
                    // checks: return lines, customer and deposit credit.
                    JSONObject rebuilt = AppointmentCheckoutBuilder.buildCheckout(found, registerActivity.config2);
                    ReturnOrderHelper.verifyReturnLines(checkout, rebuilt);
                    // opt returns null for a missing key, and Objects.equals treats two nulls as
                    // equal, so only a changed value, or a value that appeared or disappeared,
                    // throws.
                    if (!Objects.equals(checkout.getJSONObject("context").opt("customerId"), rebuilt.getJSONObject("context").opt("customerId"))) {
                        throw new IllegalStateException("\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2\u0e82\u0ead\u0e87\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d\u0e9b\u0ec8\u0ebd\u0e99\u0ec1\u0ea5\u0ec9\u0ea7");
                    }
                    JSONArray payments = sale.getJSONArray("payments");
                    double storeCredit = 0.0d;
                    // Adds up every payment whose method is store_credit; for example, two such
                    // payments of 10.0 and 5.5 give 15.5.
                    while (index < payments.length()) {
                        if ("store_credit".equals(payments.getJSONObject(index).optString("method"))) {
                            storeCredit += payments.getJSONObject(index).getDouble("amountBase");
                        }
                        index++;
                    }
                    // Both sides are compared as toCents values rather than raw doubles; the store
                    // credit paid must equal the deposit credit that applies to the sale total.
                    if (MoneyMath.toCents(storeCredit) != MoneyMath.toCents(AppointmentCheckoutBuilder.applicableDepositCredit(rebuilt.getJSONObject("context"), sale.getJSONObject("totals").getDouble("total")))) {
                        throw new IllegalStateException("\u0e8d\u0ead\u0e94\u0ea1\u0eb1\u0e94\u0e88\u0eb3\u0e9b\u0ec8\u0ebd\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec2\u0eab\u0ebc\u0e94\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d\u0ec3\u0edd\u0ec8");
                    }
                    // Success path for appointments, using variant 2 of the same task as case 2.
                    registerActivity.runOnUiThread(new AppointmentActionTask(registerActivity, message, sale, button, 2));
                    return;
                } catch (Exception e) {
                    registerActivity.runOnUiThread(new ButtonErrorRunnable(registerActivity, button, e, 2));
                    return;
                }
            }
            case 4: {
                OwnerActivity ownerActivity = (OwnerActivity) this.target;
                String productId = (String) this.argument;
                LinearLayout container = (LinearLayout) this.secondArg;
                boolean[] flags = (boolean[]) this.thirdArg;
                Dialog dialog = (Dialog) this.fourthArg;
                LinearLayout panel = (LinearLayout) this.fifthArg;
                try {
                    // Builds a new ApiClient on each call from the activity's auth token.
                    ApiClient apiClient = new ApiClient(ownerActivity.authToken);
                    JSONObject product = apiClient.request("GET", "/api/mobile/products/" + productId, null);
                    // The fetched product goes to ProductPanelTask on the UI thread, together with
                    // the container, flags, dialog and panel.
                    ownerActivity.runOnUiThread(new ProductPanelTask(ownerActivity, container, flags, dialog, panel, product, 0));
                    return;
                } catch (Exception e) {
                    // Failures are shown inside container through ErrorViewUpdater.
                    ownerActivity.runOnUiThread(new ErrorViewUpdater(ownerActivity, container, e, 2));
                    return;
                }
            }
            default: {
                VanActivity vanActivity = (VanActivity) this.target;
                JSONObject details = (JSONObject) this.argument;
                JSONObject options = (JSONObject) this.secondArg;
                String firstText = (String) this.thirdArg;
                String secondText = (String) this.fourthArg;
                String thirdText = (String) this.fifthArg;
                int zero = VanActivity.ZERO_VALUE;
                // Receives the final result of this branch; null means no position is available.
                LocationResultConsumer locationConsumer = new LocationResultConsumer(vanActivity, details, options, firstText, secondText, thirdText);
                // A result of 0 is PackageManager.PERMISSION_GRANTED.
                boolean fineGranted = vanActivity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0;
                boolean coarseGranted = vanActivity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0;
                LocationManager locationManager = (LocationManager) vanActivity.getSystemService("location");
                // Without either location permission, or without a LocationManager, the consumer
                // gets null at once and no request is made.
                if (!fineGranted && !coarseGranted) {
                    locationConsumer.accept(null);
                    return;
                }
                if (locationManager == null) {
                    locationConsumer.accept(null);
                    return;
                }
                // gps is chosen only when fine permission is granted and gps is enabled; otherwise
                // network if it is enabled; otherwise null. For example, coarse-only permission
                // with network on gives network.
                String provider = (!fineGranted || !locationManager.isProviderEnabled("gps")) ? locationManager.isProviderEnabled("network") ? "network" : null : "gps";
                Location location = null;
                try {
                    // Keeps the newest last-known fix across enabled providers; an exception, such
                    // as a SecurityException, ends the scan and keeps whatever was found so far.
                    for (String name : locationManager.getProviders(true)) {
                        Location lastKnownLocation = locationManager.getLastKnownLocation(name);
                        if (lastKnownLocation != null && (location == null || lastKnownLocation.getTime() > location.getTime())) {
                            location = lastKnownLocation;
                        }
                    }
                } catch (Exception ignored) {
                }
                // fixes older than five minutes are not used
                if (location != null && System.currentTimeMillis() - location.getTime() >= 300000) {
                    location = null;
                }
                // With no usable provider, the cached fix, possibly null, is the result.
                if (provider == null) {
                    locationConsumer.accept(location);
                    return;
                }
                Toast.makeText(vanActivity, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0eab\u0eb2\u0e9e\u0eb4\u0e81\u0eb1\u0e94\u2026", Toast.LENGTH_SHORT).show();
                // One-element array giving TaggedConsumer a mutable flag; both the timeout task
                // and the location callback reach that same consumer.
                boolean[] done = {false};
                // The cached fix is handed over too, so it is on hand if no fresh fix comes.
                TaggedConsumer taggedConsumer = new TaggedConsumer(done, locationConsumer, location, 1);
                // After 6000 ms a task reaches the same TaggedConsumer, so the flow does not rely
                // on the provider ever answering.
                vanActivity.mainHandler.postDelayed(new ReportErrorTask(taggedConsumer, 15), 6000L);
                try {
                    // API 30 and later use getCurrentLocation through ApiCompat on the main
                    // executor; older versions use requestSingleUpdate on the main looper.
                    if (Build.VERSION.SDK_INT >= 30) {
                        ApiCompat.requestCurrentLocation(locationManager, provider, vanActivity.getMainExecutor(), new ExecutorCallback(taggedConsumer, 1));
                    } else {
                        SingleUpdateCallback callback = new SingleUpdateCallback(taggedConsumer, 0);
                        locationManager.requestSingleUpdate(provider, callback, Looper.getMainLooper());
                        // After the 6-second timeout the fallback fix stands, so the request is dropped.
                        vanActivity.mainHandler.postDelayed(() -> locationManager.removeUpdates(callback), 6000L);
                    }
                    return;
                } catch (Exception e) {
                    // If starting the request throws, taggedConsumer receives null.
                    taggedConsumer.accept(null);
                    return;
                }
            }
        }
    }
}
