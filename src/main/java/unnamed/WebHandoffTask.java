/*
 * Opens ScanActivity at a path after first asking the server for a login handoff path. Mode 0
 * posts the target to /api/mobile/web-handoff and keeps the original target unless the reply's
 * path starts with the web-login prefix. Any exception also keeps the target. It then posts a mode
 * 1 task to the UI thread, and any nonzero mode starts ScanActivity with the chosen path as the
 * "path" extra.
 */
package unnamed;

import android.content.Intent;

import com.dalbeto.pos.CustomersActivity;
import com.dalbeto.pos.ScanActivity;

import org.json.JSONObject;

public final class WebHandoffTask implements Runnable {
    public final int mode;
    public final CustomersActivity activity;
    public final String target;

    public WebHandoffTask(CustomersActivity activity, String target, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void run() {
        String target = this.target;
        CustomersActivity activity = this.activity;
        switch (mode) {
            case 0:
                {
                    int screenMode = CustomersActivity.screenMode;
                    try {
                        String path = new ApiClient(activity.session)
                                .request("POST", "/api/mobile/web-handoff", new JSONObject().put("next", target))
                                .optString("path");
                        // A reply without a path makes optString return an empty string, which
                        // fails the prefix check and leaves target unchanged.
                        if (path.startsWith("/api/mobile/web-login?c=")) {
                            target = path;
                        }
                    } catch (Exception ignored) { /* keep the original path */ }
                    activity.runOnUiThread(new WebHandoffTask(activity, target, 1));
                    return;
                }
            default:
                {
                    int screenMode = CustomersActivity.screenMode;
                    activity.startActivity(new Intent(activity, ScanActivity.class).putExtra("path", target));
                    return;
                }
        }
    }
}
