/*
 * Drives a store management screen: it tracks the signed-in token, fetches data on a background
 * thread and gates submissions. requestId rises with every new fetch or sign-out. Background tasks
 * receive the id current when they start, and isSessionValid accepts an id only while it still
 * matches. loading, ready and submitting decide whether refresh and submitCode act.
 */
package unnamed;

import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalbeto.pos.MainActivity;

import org.json.JSONObject;

public final class StoreManagementPanel {
    public final MainActivity activity;
    public final StateCheck gate;
    public final ReportErrorTask refresher;
    public final AccountManager tokenStore;
    public String storeToken = "";
    public int requestId;
    public boolean loading;
    public boolean ready;
    public boolean submitting;
    public JSONObject lastResult;
    public JSONObject pendingResult;
    public String managementStoreId;
    public long lastFetchTime;
    public String statusText = "";
    public String errorText = "";

    public StoreManagementPanel(MainActivity mainActivity, StateCheck permissionService, ReportErrorTask contentRefresher) {
        this.activity = mainActivity;
        this.gate = permissionService;
        this.refresher = contentRefresher;
        this.tokenStore = new AccountManager(mainActivity);
        this.storeToken = getToken();
        // The store id is read once from the intent and then removed, so later reads of the intent
        // no longer return it.
        this.managementStoreId = mainActivity.getIntent().getStringExtra("managementStoreId");
        mainActivity.getIntent().removeExtra("managementStoreId");
    }

    public static String formatAmount(JSONObject o, String key, boolean withUnit) {
        JSONObject o2 = null;
        // A null object, a missing key or a non-finite value all give the dash. For example,
        // {"total":{"value":1500}} with key total formats 1500 and, with withUnit, appends the
        // unit sign.
        if (o == null) {
            o2 = null;
        } else {
            o2 = o.optJSONObject(key);
        }
        double d2 = Double.NaN;
        if (o2 != null) {
            d2 = o2.optDouble("value", Double.NaN);
        }
        if (Double.isFinite(d2)) {
            return ViewFactory.formatInteger(d2) + (withUnit ? " ₭" : "");
        }
        return "—";
    }

    public final void addTextButton(LinearLayout layout, String text, final String value, final Runnable action) {
        Button button = ViewFactory.createPrimaryButton(this.activity, text.concat("  ›"));
        button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        button.setTextSize(14.0f);
        // Buttons built while a submission runs start disabled.
        button.setEnabled(!this.submitting);
        button.setOnClickListener(new PosClickListener(this, action, text, value, 0));
        layout.addView(button, ViewFactory.createMarginParams(this.activity, -1, -2, 8));
    }

    public final void addButton(LinearLayout layout, String text, final Runnable action) {
        MainActivity activity = this.activity;
        Button button = ViewFactory.createPrimaryButton(activity, text);
        button.setOnClickListener(new ClickDispatcher(2, this, action));
        layout.addView(button, ViewFactory.createMarginParams(activity, -1, -2, 12));
    }

    public final boolean isSessionValid(int requestId, String token) {
        // A result is accepted only while the activity is alive, no newer request has started and
        // the stored token is unchanged.
        return !activity.isDestroyed() && !activity.isFinishing() && requestId == this.requestId && token.equals(getToken());
    }

    public final String getToken() {
        JSONObject readToken = tokenStore.load();
        // A missing stored record yields an empty token, which refresh treats as signed out.
        return readToken == null ? "" : readToken.optString("token");
    }

    public final void submitCode(String title, String managementStoreId) {
        // Submits only when not blocked, data is loaded, nothing else is submitting and the
        // current store passes the access check; otherwise the call does nothing.
        if (!gate.isBlocked() && ready && !submitting && PermissionChecker.canAccessStore(this.managementStoreId, lastResult)) {
            String token = storeToken;
            // The parameter shadows the field: s is the requested store id and originalId the one
            // held by the panel, and both go to the task.
            String s = managementStoreId;
            String originalId = this.managementStoreId;
            int requestId = this.requestId;
            submitting = true;
            refresher.run();
            new Thread(
                new BackgroundTask2(this, token, s, originalId, requestId, title)
            ).start();
        }
    }

    public final void refresh(boolean force) {
        String intentToken = getToken();
        // With no stored token but a live session, all state is cleared and requestId rises so
        // that in-flight results fail isSessionValid. With neither, nothing happens.
        if (intentToken.isEmpty()) {
            if (!storeToken.isEmpty()) {
                requestId++;
                storeToken = "";
                lastResult = null;
                pendingResult = null;
                ready = false;
                loading = false;
                submitting = false;
                managementStoreId = null;
                return;
            }
        } else if (!force && intentToken.equals(storeToken) && (loading || (ready && System.currentTimeMillis() - lastFetchTime < 30000L))) {
            // skip refresh
        } else {
            // Unless forced, a fetch is skipped when the token is unchanged and either a request
            // is in flight or ready data is under 30 s old. For example, data fetched 10 s ago is
            // reused and data fetched 31 s ago is fetched again. A changed token first discards
            // cached results.
            if (!intentToken.equals(storeToken)) {
                lastResult = null;
                pendingResult = null;
                managementStoreId = null;
                lastFetchTime = 0L;
            }
            // The target id is read after a token change has already reset it to null.
            String targetStoreId = managementStoreId;
            storeToken = intentToken;
            requestId++;
            int currentRequestId = requestId;
            loading = true;
            ready = false;
            submitting = false;
            pendingResult = null;
            statusText = "";
            refresher.run();
            new Thread(new PosTaskRunnable(this, intentToken, targetStoreId, currentRequestId, 0)).start();
        }
    }

    public final void addAmountRow(LinearLayout layout, String text, int color, int textSize, boolean bold, int marginDp) {
        MainActivity activity = this.activity;
        layout.addView(ViewFactory.createTextView(activity, text, color, textSize, bold), ViewFactory.createMarginParams(activity, -1, -2, marginDp));
    }
}
