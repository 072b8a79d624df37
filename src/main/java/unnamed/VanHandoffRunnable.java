package unnamed;

import android.content.Intent;

import com.dalbeto.pos.ScanActivity;
import com.dalbeto.pos.VanActivity;

import org.json.JSONObject;

/**
 * Hands a path from {@link VanActivity} over to the scan screen, first asking the
 * server for a web-login path when run in mode 0.
 */
public final class VanHandoffRunnable implements Runnable {
    public final int mode;
    public final VanActivity activity;
    public final String path;

    public VanHandoffRunnable(VanActivity activity, String path, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String path = this.path;
        VanActivity activity = this.activity;
        // Mode 0 makes the POST on the calling thread, then posts itself back as mode 1 via
        // runOnUiThread. Every other mode starts ScanActivity with the path as an extra.
        switch (mode) {
            case 0:
                {
                    try {
                        String handoffPath = new ApiClient(activity.authToken)
                                .request("POST", "/api/mobile/web-handoff", new JSONObject().put("next", path)).optString("path");
                        // Only a web-login path replaces the original. An empty optString result,
                        // any other path, or an exception keeps the path the caller gave.
                        if (handoffPath.startsWith("/api/mobile/web-login?c=")) {
                            path = handoffPath;
                        }
                    } catch (Exception e) {
                        // Keep the original path when the handoff fails.
                    }
                    activity.runOnUiThread(new VanHandoffRunnable(activity, path, 1));
                    return;
                }
            default:
                {
                    activity.startActivity(new Intent(activity, ScanActivity.class).putExtra("path", path));
                    return;
                }
        }
    }
}
