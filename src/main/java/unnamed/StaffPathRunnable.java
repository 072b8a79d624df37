/*
 * Carries a path for a StaffActivity. When run, mode SCAN starts ScanActivity with the path in the
 * "path" extra, and any other mode calls showStaffDetail(path).
 */
package unnamed;

import android.content.Intent;

import com.dalbeto.pos.ScanActivity;
import com.dalbeto.pos.StaffActivity;

public final class StaffPathRunnable implements Runnable {

    static final int SCAN = 0;

    public final int mode;
    public final StaffActivity activity;
    public final String path;

    public StaffPathRunnable(final StaffActivity activity, final String path, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        switch (mode) {
            case SCAN:
                activity.startActivity(new Intent(activity, ScanActivity.class).putExtra("path", path));
                return;
            default:
                activity.showStaffDetail(path);
        }
    }
}
