package unnamed;

import com.dalbeto.pos.StaffActivity;

/**
 * Runs on the staff screen's UI thread when a request could not reach the server (kind 0): the
 * screen shows a message that asks to try again.
 */
public final class ReportStaffErrorTask implements Runnable {
    public final StaffActivity activity;
    public final int kind;

    public ReportStaffErrorTask(StaffActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.showError("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94 \u2014 \u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8");
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
