/*
 * Handles taps in the van activity, where mode picks the behavior and value is its argument. In
 * mode 0 value is a count: a positive count shows a confirm dialog that includes it and uses
 * VanActionRunnable code 1, while zero or less shows a toast and runs code 2 on a new thread. Any
 * other mode stores value as the selected tab and redraws.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.dalbeto.pos.VanActivity;

public final class VanClickListener2 implements View.OnClickListener {
    public final VanActivity activity;
    public final int mode;
    public final int value;

    /**
     * The constructor takes value before mode, unlike the field order, so callers must pass them
     * in this order.
     */
    public VanClickListener2(VanActivity vanActivity, int value, int mode) {
        this.mode = mode;
        this.activity = vanActivity;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        int value = this.value;
        switch (mode) {
            case 0:
                int zeroValue = VanActivity.ZERO_VALUE;
                VanActivity vanActivity = this.activity;
                if (value > 0) {
                    ViewFactory.showDialog(vanActivity, "alert", Errors.join("\u0ea1\u0eb5\u0e82\u0eb2\u0e94/\u0ec0\u0e81\u0eb5\u0e99 ", value, " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99"), "\u0e88\u0eb0\u0ea5\u0ebb\u0e87\u0ec0\u0e9b\u0eb1\u0e99\u0eaa\u0ec8\u0ea7\u0e99\u0e82\u0eb2\u0e94/\u0ec0\u0e81\u0eb5\u0e99\u0e82\u0ead\u0e87\u0ea5\u0ebb\u0e94\u0e84\u0eb1\u0e99\u0e99\u0eb5\u0ec9 \u2014 \u0e81\u0ea7\u0e94\u0e99\u0eb1\u0e9a\u0e84\u0eb7\u0e99\u0ead\u0eb5\u0e81\u0ec0\u0e97\u0eb7\u0ec8\u0ead\u0e81\u0ec8\u0ead\u0e99", "\u0e99\u0eb1\u0e9a\u0e84\u0eb7\u0e99", "\u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99", new VanActionRunnable(vanActivity, 1));
                    return;
                } else {
                    Toast.makeText(vanActivity, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e84\u0eb7\u0e99\u0eaa\u0eb2\u0e87\u2026", Toast.LENGTH_SHORT).show();
                    // Runs on its own thread so the click handler returns at once.
                    new Thread(new VanActionRunnable(vanActivity, 2)).start();
                    return;
                }
            default:
                VanActivity vanActivity2 = this.activity;
                vanActivity2.selectedTab = value;
                // Passes the vanData already held to onVanLoaded, so the chosen tab is drawn from
                // it.
                vanActivity2.onVanLoaded(vanActivity2.vanData);
                return;
        }
    }
}
