/*
 * Loads the register's table orders and reports back on the UI thread, in one of two roles fixed
 * by the constructor used. Mode 0 sends the GET request on whichever thread runs it, finds the
 * given order's entry among the returned orders and posts a UiTask with both. If that step throws,
 * it posts a mode 1 copy of itself to the UI thread instead, which adds a status message and a
 * button to the layout.
 */
package unnamed;

import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

public final class MergeTableCheckTask implements Runnable {
    /**
     * Set by the constructor: 0 for the first, 1 for the second; run sends every nonzero value
     * down the failure path.
     */
    public final int mode;
    public final NativeRegisterActivity activity;
    public final int requestId;
    public final android.widget.TextView statusView;
    public final org.json.JSONObject order;
    public final android.widget.LinearLayout layout;

    // mode 0 constructor
    public MergeTableCheckTask(NativeRegisterActivity activity, org.json.JSONObject order, int requestId, android.widget.LinearLayout layout, android.widget.TextView statusView) {
        this.mode = 0;
        this.activity = activity;
        this.order = order;
        this.requestId = requestId;
        this.layout = layout;
        this.statusView = statusView;
    }

    // mode 1 constructor
    public MergeTableCheckTask(NativeRegisterActivity activity, int requestId, android.widget.TextView statusView, org.json.JSONObject order, android.widget.LinearLayout layout) {
        this.mode = 1;
        this.activity = activity;
        this.requestId = requestId;
        this.statusView = statusView;
        this.order = order;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
            {
                NativeRegisterActivity activity = this.activity;
                org.json.JSONObject order = this.order;
                int requestId = this.requestId;
                android.widget.LinearLayout layout = this.layout;
                try {
                    org.json.JSONObject response = activity.api.request("GET", "/api/register/tables", null);
                    org.json.JSONArray orders = response.getJSONArray("orders");
                    String orderId = order.getString("id");
                    // The entry is looked up by the order's "id"; both it and the full orders
                    // array go to the UI task.
                    org.json.JSONObject item = OrderActions.findItemById(orderId, orders);
                    activity.runOnUiThread(new UiTask(activity, requestId, layout, orders, item));
                } catch (Exception e) {
                    // Catching Exception covers request, JSON and lookup failures alike; the
                    // fields are passed in the second constructor's argument order.
                    activity.runOnUiThread(new MergeTableCheckTask(activity, requestId, this.statusView, order, layout));
                }
                return;
            }
            default:
            {
                NativeRegisterActivity activity = this.activity;
                // If requestId no longer equals requestCounter, or another screen is showing, the
                // failure is outdated and nothing is added.
                if (this.requestId == activity.requestCounter) {
                    if ("merge-tables".equals(activity.currentScreen)) {
                        this.statusView.setText("\u0ec2\u0eab\u0ebc\u0e94\u0ec2\u0e95\u0eb0\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u00b7 \u0e81\u0ea7\u0e94\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94");
                        View retryButton = ViewFactory.createPrimaryButton(activity, "ລອງໃໝ່");
                        // The button's listener gets the original order and action code 13.
                        retryButton.setOnClickListener(new RegisterActionListener(activity, this.order, 13));
                        this.layout.addView(retryButton);
                    }
                }
                return;
            }
        }
    }
}
