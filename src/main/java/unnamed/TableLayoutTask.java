/*
 * Loads the register's table list in two steps on two threads. An instance built with phase 1 does
 * a blocking GET of /api/register/tables and posts a PosTaskRunnable with the response to the UI
 * thread; on any exception it posts a phase-0 instance instead. That one runs on the UI thread and
 * shows an error text plus a retry button only while the request is still current.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONObject;

/** Phase 1 fetches /api/register/tables off the UI thread and hands the result to the UI thread;
 *  phase 0 shows the load error with a retry button if the request is still current. */
public final class TableLayoutTask implements Runnable {
    public final int phase;
    public final NativeRegisterActivity activity;
    public final int requestId;
    public final LinearLayout container;
    public final TextView statusView;

    /**
     * Argument order selects the phase: status view before container gives phase 0, container
     * before status view gives phase 1.
     */
    public TableLayoutTask(NativeRegisterActivity activity, int i, TextView textView, LinearLayout container) {
        this.phase = 0;
        this.activity = activity;
        this.requestId = i;
        this.statusView = textView;
        this.container = container;
    }

    public TableLayoutTask(NativeRegisterActivity activity, int i, LinearLayout container, TextView textView) {
        this.phase = 1;
        this.activity = activity;
        this.requestId = i;
        this.container = container;
        this.statusView = textView;
    }

    @Override
    public void run() {
        switch (this.phase) {
            case 0:
                // A request id that no longer equals requestCounter, or a screen other than
                // kitchen-select, drops the error so it is never drawn into a container no longer
                // in use.
                if (this.requestId == this.activity.requestCounter && this.activity.currentScreen.equals("kitchen-select")) {
                    this.statusView.setText("\u0ec2\u0eab\u0ebc\u0e94\u0ec2\u0e95\u0eb0\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u00b7 \u0e81\u0eb0\u0e95\u0ec8\u0eb2\u0e8d\u0eb1\u0e87\u0e96\u0eb7\u0e81\u0ec0\u0e81\u0eb1\u0e9a\u0ec4\u0ea7\u0ec9");
                    View retryBtn = ViewFactory.createPrimaryButton(this.activity, "\u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8");
                    retryBtn.setOnClickListener(new NavigationClickListener(this.activity, 19));
                    // Width -1 is LayoutParams.MATCH_PARENT; height is 48 converted through dp for
                    // this activity.
                    this.container.addView(retryBtn, ViewFactory.createMarginParams(this.activity, -1, ViewFactory.dp(this.activity, 48.0f), 16));
                }
                return;
            default:
                try {
                    // Blocks the calling thread, so this phase must be started off the UI thread.
                    JSONObject response = this.activity.api.request("GET", "/api/register/tables", null);
                    this.activity.runOnUiThread(new PosTaskRunnable(this.activity, this.requestId, this.container, response, 2));
                } catch (Exception e) {
                    this.activity.runOnUiThread(new TableLayoutTask(this.activity, this.requestId, this.statusView, this.container));
                }
                return;
        }
    }
}
