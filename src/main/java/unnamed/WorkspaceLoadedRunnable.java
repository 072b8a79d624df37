package unnamed;

import org.json.JSONObject;

/**
 * A workspace load of the store management panel (PosTaskRunnable kind 0) that succeeded, applied
 * on the UI thread: a result for an older request or another token is dropped. summary is null
 * when the account may not see figures or their load failed (message then says why); storeId is
 * the store the figures belong to (null: all stores).
 */
public final class WorkspaceLoadedRunnable implements Runnable {
    public final StoreManagementPanel panel;
    public final String token;
    public final int requestId;
    public final JSONObject workspace;
    public final JSONObject summary;
    public final String message;
    public final String storeId;

    public WorkspaceLoadedRunnable(StoreManagementPanel panel, String token, int requestId, JSONObject workspace,
            JSONObject summary, String message, String storeId) {
        this.panel = panel;
        this.token = token;
        this.requestId = requestId;
        this.workspace = workspace;
        this.summary = summary;
        this.message = message;
        this.storeId = storeId;
    }

    @Override
    public final void run() {
        if (!panel.isSessionValid(requestId, token)) {
            return;
        }
        panel.loading = false;
        panel.ready = true;
        panel.lastResult = workspace;
        panel.pendingResult = summary;
        panel.errorText = message;
        panel.managementStoreId = storeId;
        // refresh skips a new load for 30 s after this time unless forced.
        panel.lastFetchTime = System.currentTimeMillis();
        panel.refresher.run();
    }
}
