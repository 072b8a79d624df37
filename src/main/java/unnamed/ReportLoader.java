package unnamed;

import android.content.Intent;

import com.dalbeto.pos.ReportsActivity;
import com.dalbeto.pos.ScanActivity;

import org.json.JSONObject;

/**
 * Opens a web report page from the report screen (ClickDispatcher kind 12). Mode 0 runs on its
 * own thread and asks the server for a one-time web-login path to the page, then posts itself as
 * mode 1 to the UI thread, which opens the page in ScanActivity's web view. A failed handoff opens
 * the plain page instead.
 */
public final class ReportLoader implements Runnable {
    public final ReportsActivity activity;
    public final String path;
    public final int mode;

    public ReportLoader(ReportsActivity activity, String path, int mode) {
        this.activity = activity;
        this.path = path;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                String target = path;
                try {
                    String handoff = new ApiClient(activity.token)
                            .request("POST", "/api/mobile/web-handoff", new JSONObject().put("next", path)).optString("path");
                    // Only a web-login path replaces the page path.
                    if (handoff.startsWith("/api/mobile/web-login?c=")) {
                        target = handoff;
                    }
                } catch (Exception ignored) {
                }
                activity.runOnUiThread(new ReportLoader(activity, target, 1));
                return;
            }
            default:
                activity.startActivity(new Intent(activity, ScanActivity.class).putExtra("path", path));
                return;
        }
    }
}
