/*
 * Wraps one deferred point-of-sale action in a Runnable: run switches on kind and reads target,
 * arg and extra as the types that branch expects, so each constructor call must pair the right
 * objects with the right kind. Kinds 0 and 1 work together: loadWorkspace makes blocking API
 * requests and posts either a WorkspaceLoadedRunnable or a kind 1 runnable to the UI thread. Kinds
 * 1, 2 and 3 and the location branch check requestId against the owner's current state and drop
 * late results from an older request.
 */
package unnamed;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.PosReactModule;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

// Runs one of several deferred actions, selected by kind.
public final class PosTaskRunnable implements Runnable {
    public final int kind;

    /**
     * The owner the branch acts on: a StoreManagementPanel, NativeRegisterActivity, PosReactModule
     * or LocationTracking, depending on kind.
     */
    public final Object target;
    public final Object arg;
    public final Object extra;
    /**
     * Request generation captured at creation and compared with the owner's live counter to detect
     * staleness; kinds 4 and 5 pass it on to the print helpers instead.
     */
    public final int requestId;

    /**
     * Used for kinds whose payload is a view plus JSON, such as the kitchen table list (2) and
     * staff login (3); the view goes to arg and the JSON to extra.
     */
    public PosTaskRunnable(NativeRegisterActivity activity, int requestId, View view, JSONObject data, int kind) {
        this.kind = kind;
        this.target = activity;
        this.requestId = requestId;
        this.arg = view;
        this.extra = data;
    }

    /**
     * Takes requestId third; loadWorkspace uses this overload to queue kind 1 with the failing
     * exception as extra.
     */
    public PosTaskRunnable(Object target, Serializable arg, int requestId, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.requestId = requestId;
    }

    /**
     * Takes the Serializable as extra and requestId fourth; which overload Java picks depends on
     * argument types, so argument order matters.
     */
    public PosTaskRunnable(Object target, Object arg, Serializable extra, int requestId, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.requestId = requestId;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> loadWorkspace();
            case 1 -> showWorkspaceError();
            case 2 -> showKitchenTables();
            case 3 -> applyStaffLogin();
            case 4 -> PosReactModule.runPrintSaleBytes((PosReactModule) this.target, (byte[]) this.arg, this.requestId, (Promise) this.extra);
            case 5 -> PosReactModule.runAutoPrintSend((PosReactModule) this.target, (ReactApplicationContext) this.arg, (byte[]) this.extra, this.requestId);
            default -> trackLocation();
        }
    }

    /**
     * Kind 0: fetches the workspace with the token, resolves the store, optionally fetches today's
     * summary, then hands everything to the UI thread. Any failure outside the summary step,
     * including a 401 rethrown from it, reaches the outer catch and becomes a kind 1 error
     * runnable.
     */
    private void loadWorkspace() {
        StoreManagementPanel panel = (StoreManagementPanel) this.target;
        String token = (String) this.arg;
        String requestedStore = (String) this.extra;
        int requestId = this.requestId;

        Activity activity = panel.activity;
        // Stays empty unless the summary fails; the workspace is still shown, together with this
        // message.
        String message = "";
        try {
            JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
            // Only schema version 1 is accepted; any other value counts as a failed load.
            if (workspace.optInt("schemaVersion") != 1) {
                throw new IllegalStateException();
            }

            String storeId = PermissionChecker.resolveStore(requestedStore, workspace);
            JSONObject summary = null;
            // The summary needs reports.view and either a concrete store or permission to see all
            // stores; otherwise summary stays null and no message is set.
            if (PermissionChecker.hasPermission("reports.view", workspace) && (storeId != null || PermissionChecker.canViewAllStores(workspace))) {
                try {
                    ApiClient client = new ApiClient(token);
                    // Example: storeId s1 yields /api/mobile/summary?range=today&store=s1 after
                    // encoding; a null storeId requests the unscoped summary.
                    String path = "/api/mobile/summary?range=today".concat(storeId == null ? "" : "&store=" + ApiClient.encode(storeId));
                    summary = client.request("GET", path, null);
                    // Rejects a reply without kpis or one scoped to a store other than the one
                    // requested, so another store's figures are never shown.
                    if (summary.optJSONObject("kpis") == null || storeId != null && !storeId.equals(summary.optString("storeId"))) {
                        throw new IllegalStateException("scope_mismatch");
                    }
                } catch (ApiException e) {
                    // An expired login is handed to the outer error path
                    if (e.status == 401) {
                        throw e;
                    }
                    summary = null;
                    message = "ໂຫຼດຍອດບໍ່ໄດ້ · ກວດສິດ ແລະລອງໃໝ່";
                } catch (Exception e) {
                    summary = null;
                    message = "ໂຫຼດຍອດບໍ່ໄດ້ · ກວດອິນເຕີເນັດ ແລະລອງໃໝ່";
                }
            }

            activity.runOnUiThread(new WorkspaceLoadedRunnable(panel, token, requestId, workspace, summary, message, storeId));
        } catch (Exception e) {
            activity.runOnUiThread(new PosTaskRunnable(panel, token, requestId, e, 1));
        }
    }

    /**
     * Kind 1, posted to the UI thread: ignored unless the panel still treats this request and
     * token as current. A 401 wipes the stored token, session cache and cached results; other
     * errors keep the session. Either way the panel is redrawn through refresher.
     */
    private void showWorkspaceError() {
        StoreManagementPanel panel = (StoreManagementPanel) this.target;
        String token = (String) this.arg;
        Exception error = (Exception) this.extra;
        int requestId = this.requestId;

        if (panel.isSessionValid(requestId, token)) {
            panel.loading = false;
            panel.ready = false;
            if (error instanceof ApiException && ((ApiException) error).status == 401) {
                panel.tokenStore.clear();
                SessionCache.clear();
                panel.lastResult = null;
                panel.pendingResult = null;
                panel.storeToken = "";
                panel.statusText = "ບັນຊີໝົດອາຍຸ · ກະລຸນາເຂົ້າໃໝ່";
            } else {
                panel.statusText = "ຢືນຢັນສິດບໍ່ໄດ້ · ກວດອິນເຕີເນັດ ແລະລອງໃໝ່";
            }
            panel.refresher.run();
        }
    }

    /**
     * Kind 2: rebuilds the table picker only if no newer request has started and the screen is
     * still kitchen-select; each table becomes a button showing its name and state.
     */
    private void showKitchenTables() {
        NativeRegisterActivity activity = (NativeRegisterActivity) this.target;
        int requestId = this.requestId;
        LinearLayout container = (LinearLayout) this.arg;
        JSONObject workspace = (JSONObject) this.extra;

        if (requestId == activity.requestCounter && activity.currentScreen.equals("kitchen-select")) {
            container.removeAllViews();

            // Fixed first button, full width (-1 is MATCH_PARENT) and 52 dp tall, navigating
            // through listener action 17.
            View backButton = ViewFactory.createSecondaryButton(activity, "ອໍເດີກັບບ້ານ");
            int height = ViewFactory.dp(activity, 52.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
            container.addView(backButton, params);
            backButton.setOnClickListener(new NavigationClickListener(activity, 17));

            JSONArray tables = workspace.optJSONArray("tables");
            JSONArray orders = workspace.optJSONArray("orders");

            for (int i = 0; tables != null && i < tables.length(); i++) {
                JSONObject table = tables.optJSONObject(i);
                String tableId = table.optString("id");
                String status = table.optString("status");

                // The last open or billed order of this table, if any
                JSONObject match = null;
                for (int j = 0; orders != null && j < orders.length(); j++) {
                    JSONObject order = orders.optJSONObject(j);
                    if (tableId.equals(order.optString("tableId"))
                        && (order.optString("status").equals("open") || order.optString("status").equals("billed"))) {
                        match = order;
                    }
                }

                String tableName = activity.getTableName(tableId);

                String label;
                // An order match takes precedence over status, so a dirty table with an open order
                // gets the first label.
                if (match != null) {
                    label = "ເພີ່ມອໍເດີ";
                } else if (status.equals("free")) {
                    label = "ວ່າງ";
                } else if (status.equals("dirty")) {
                    label = "ລໍທຳຄວາມສະອາດ";
                } else {
                    label = "ບໍ່ວ່າງ";
                }

                StringBuilder btnLabel = new StringBuilder();
                btnLabel.append(tableName);
                btnLabel.append(" \u00b7 ");
                btnLabel.append(label);

                View btnView = ViewFactory.createPrimaryButton(activity, btnLabel.toString());
                boolean enabled;
                // Only tables with an open or billed order, or with status free, are clickable; a
                // dirty table without an order is shown but disabled.
                if (match != null) {
                    enabled = true;
                } else {
                    enabled = status.equals("free");
                }
                btnView.setEnabled(enabled);

                // The listener receives the matched order, which is null when the table has none.
                View.OnClickListener click = new PosClickListener(activity, tableId, tableName, match);
                btnView.setOnClickListener(click);

                int width = -1;
                int btnHeight = ViewFactory.dp(activity, 54.0F);
                int margin = 12;
                container.addView(btnView, ViewFactory.createMarginParams(activity, width, btnHeight, margin));
            }
        }
    }

    /**
     * Kind 3: completes a PIN login only if this attempt is still the latest (requestId equals
     * retryCount), the PIN screen is showing and the activity is not finishing; it clears the
     * entered PIN, keeps the staff record in memory and offline storage, then routes onward.
     */
    private void applyStaffLogin() {
        NativeRegisterActivity activity = (NativeRegisterActivity) this.target;
        int requestId = this.requestId;
        EditText pinInput = (EditText) this.arg;
        JSONObject staff = (JSONObject) this.extra;

        if (requestId == activity.retryCount && activity.currentScreen.equals("pin") && !activity.isFinishing()) {
            pinInput.setText("");
            activity.currentStaff = staff;
            activity.offlineStore.setUser(staff);
            activity.routeWorkspaceIntent();
        }
    }

    /**
     * Default kind: records one location sample for the van-sale session when every check passes.
     */
    private void trackLocation() {
        LocationTracking tracker = (LocationTracking) this.target;
        String sessionId = (String) this.arg;
        int requestId = this.requestId;
        Location location = (Location) this.extra;

        try {
            // Locks are taken in the order lock, then sessionGuard; other code holding both must
            // use the same order to avoid deadlock.
            synchronized (tracker.lock) {
                synchronized (tracker.sessionGuard) {
                    // If either check throws, the catch below drops the sample.
                    tracker.sessionGuard.requirePermission("pos.sell");
                    tracker.sessionGuard.requireIdentity(sessionId);
                    // A generation equal to requestId ties the sample to the tracking run that
                    // scheduled it, so a stopped or restarted tracker discards it.
                    if (!tracker.stopped && tracker.running && tracker.generation == requestId) {
                        if (tracker.owner.isReady()) {
                            if (VanSaleUtils.loadVanState(tracker.owner).optBoolean("tracking")) {
                                JSONObject sample = new JSONObject();
                                VanStore.putLocation(sample, location);
                                // The timestamp is the wall-clock time of recording, not the
                                // Location's own fix time.
                                VanLocationTracker.recordLocation(tracker.owner, sample, System.currentTimeMillis());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Tracking failures are ignored
            return;
        }
    }
}
