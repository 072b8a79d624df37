package unnamed;

import android.view.View;

import com.dalbeto.pos.StaffActivity;

import org.json.JSONObject;

/**
 * Staff screen actions, a role per kind:
 * 0 the list's "manage staff / timecards in the back office" link: on click it runs itself on a
 *   new thread, which asks the server for a one-time web sign-in to /app/staff; the page (or the
 *   plain path when the handoff fails) then opens in ScanActivity on the UI thread;
 * 1 the header's back button: a detail goes back to the list, the list closes.
 */
public final class ScheduleClickListener implements View.OnClickListener, Runnable {
    /** The back-office page of staff and timecards. */
    public static final String STAFF_PAGE = "/app/staff";

    public final StaffActivity activity;
    public final int kind;

    public ScheduleClickListener(StaffActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                new Thread(this).start();
                return;
            case 1:
                if (activity.selectedStaff != null) {
                    activity.selectedStaff = null;
                    activity.showStaffList();
                } else {
                    activity.finish();
                }
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    /** The web handoff of kind 0, off the UI thread. */
    @Override
    public final void run() {
        String target = STAFF_PAGE;
        try {
            String handoff = new ApiClient(activity.token)
                    .request("POST", "/api/mobile/web-handoff", new JSONObject().put("next", STAFF_PAGE)).optString("path");
            // Only a web-login path replaces the page path.
            if (handoff.startsWith("/api/mobile/web-login?c=")) {
                target = handoff;
            }
        } catch (Exception ignored) {
        }
        activity.runOnUiThread(new StaffPathRunnable(activity, target, StaffPathRunnable.SCAN));
    }
}
