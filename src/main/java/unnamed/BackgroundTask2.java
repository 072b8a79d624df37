/*
 * Runs one of two background jobs and hands the result to the UI thread; the constructor used sets
 * mode, which picks the job. Mode 1 searches register customers by query text and posts the
 * returned rows in a UiTask. Mode 0 loads the mobile workspace and checks its schema version,
 * route permission and store access. It then requests a web handoff path and posts it, or posts a
 * BitmapUploadTask if any step fails. The six generic fields hold different types per mode and are
 * cast back in run.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.dalbeto.pos.NativeRegisterActivity;

import java.io.Serializable;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundTask2 implements Runnable {

    public final int mode;
    public final Object target;
    public final String path;
    public final Serializable extra;
    public final Object payload;
    public final int requestId;
    public final Object tag;

    /**
     * Mode 0 constructor: extra holds the route path, payload the store id and tag a token string.
     */
    public BackgroundTask2(StoreManagementPanel panel, String path, String extra, String payload, int requestId, String tag) {
        mode = 0;
        this.target = panel;
        this.path = path;
        this.extra = extra;
        this.payload = payload;
        this.requestId = requestId;
        this.tag = tag;
    }

    /**
     * Mode 1 constructor: extra holds an int array, payload a dialog and tag the consumer, all
     * passed unchanged to the UiTask.
     */
    public BackgroundTask2(NativeRegisterActivity activity, String str, int i, int[] iArr, Dialog dialog, TaggedConsumer taggedConsumer) {
        mode = 1;
        target = activity;
        path = str;
        requestId = i;
        extra = iArr;
        payload = dialog;
        tag = taggedConsumer;
    }

    @Override
    public void run() {
        if (mode != 0) {
            NativeRegisterActivity registerActivity = (NativeRegisterActivity) target;
            String query = path;
            int[] done = (int[]) extra;
            Dialog dialog = (Dialog) payload;
            TaggedConsumer sale = (TaggedConsumer) tag;
            try {
                // The query is URL-encoded as UTF-8, so "a b" is sent as q=a+b; any exception in
                // this block is swallowed and nothing is posted.
                JSONObject customersResult = registerActivity.api.request("GET", "/api/register/customers?q=" + URLEncoder.encode(query, "UTF-8"), null);
                JSONArray rows = customersResult.optJSONArray("rows");
                // If the response has no rows array, no UI task runs.
                if (rows != null) {
                    registerActivity.runOnUiThread(new UiTask(requestId, done, dialog, sale, rows, 2));
                }
            } catch (Exception ignored) {}
            return;
        }
        StoreManagementPanel panel = (StoreManagementPanel) target;
        String root = path;
        String routePath = (String) extra;
        String storeId = (String) payload;
        int requestId = this.requestId;
        String token = (String) tag;
        Activity activity = panel.activity;
        try {
            JSONObject workspace = new ApiClient(root).request("GET", "/api/mobile/workspace", null);
            // A failed check throws, so the catch below posts the failure task instead of a
            // handoff.
            if (workspace.optInt("schemaVersion") != 1 || !PermissionChecker.allowsPath(routePath, workspace) || !PermissionChecker.canAccessStore(storeId, workspace)) {
                throw new IllegalStateException();
            }

            String targetPath = routePath;
            // Only the products route and routes under /app/inventory/ or /app/reports/ get the
            // store id, so store "7" on "/app/products" becomes "/app/products?store=7".
            if (storeId != null && (routePath.equals("/app/products") || routePath.startsWith("/app/inventory/") || routePath.startsWith("/app/reports/"))) {
                targetPath += "?store=" + storeId;
            }

            JSONObject handoffResponse = new ApiClient(root).request("POST", "/api/mobile/web-handoff", new JSONObject().put("next", targetPath));
            String handoffPath = handoffResponse.optString("path");
            // The path must be the web-login endpoint with a c parameter of 20 to 100 letters,
            // digits, underscores or hyphens; anything else counts as failure.
            if (handoffPath == null || !handoffPath.matches("^/api/mobile/web-login\\?c=[A-Za-z0-9_-]{20,100}$")) {
                throw new IllegalStateException();
            }

            activity.runOnUiThread(new UiTask(panel, root, requestId, handoffPath, token, 0));
        } catch (Exception e) {
            activity.runOnUiThread(new BitmapUploadTask(panel, root, requestId, 6));
        }
    }
}
