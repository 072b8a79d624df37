package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One product search of a purchase order's search sheet (TaskRunner3 kind 8), on its own thread:
 * GET /api/mobile/products/list?q=...(&store=...). The results are drawn on the UI thread only if
 * no newer search started meanwhile (requestId still equals counter[0]) and the sheet is still
 * open. Tapping a result hands it to the order (ActionClickListener kind 8). An empty query just
 * clears the list.
 */
public final class SearchTask implements Runnable {
    /** At most this many results are listed. */
    public static final int MAX_RESULTS = 30;

    public final OwnerActivity activity;
    public final String query;
    // The store the stock figures are for; null for all stores.
    public final String store;
    public final int requestId;
    public final int[] counter;
    public final LinearLayout results;
    public final Dialog dialog;
    public final DialogState state;

    public SearchTask(OwnerActivity activity, String query, String store, int requestId, int[] counter, LinearLayout results,
            Dialog dialog, DialogState state) {
        this.activity = activity;
        this.query = query;
        this.store = store;
        this.requestId = requestId;
        this.counter = counter;
        this.results = results;
        this.dialog = dialog;
        this.state = state;
    }

    @Override
    public final void run() {
        JSONArray items = null;
        String error = null;
        if (!query.isEmpty()) {
            try {
                items = new ApiClient(activity.authToken).request("GET", "/api/mobile/products/list?q=" + ApiClient.encode(query)
                        + (store == null ? "" : "&store=" + ApiClient.encode(store)), null).optJSONArray("items");
            } catch (Exception e) {
                error = e instanceof ApiException ? e.getMessage()
                        : "\u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9";
            }
        }
        JSONArray found = items;
        String message = error;
        activity.runOnUiThread(() -> show(found, message));
    }

    private void show(JSONArray items, String error) {
        if (requestId != counter[0] || !dialog.isShowing()) {
            return;
        }
        results.removeAllViews();
        if (query.isEmpty()) {
            return;
        }
        if (error != null) {
            activity.addCenteredText(results, error);
            return;
        }
        if (items == null || items.length() == 0) {
            // "No products found"
            activity.addCenteredText(results, "\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
            return;
        }
        for (int i = 0; i < items.length() && i < MAX_RESULTS; i++) {
            JSONObject item = items.optJSONObject(i);
            LinearLayout row = ViewFactory.createVerticalLayout(activity);
            row.setPadding(ViewFactory.dp(activity, 4f), ViewFactory.dp(activity, 10f), ViewFactory.dp(activity, 4f), ViewFactory.dp(activity, 10f));
            row.addView(ViewFactory.createTextView(activity, item.optString("name"), 15f, -15195600, true));
            String detail = item.optString("sku");
            if (!item.isNull("onHand")) {
                // "in stock"
                detail = (detail.isEmpty() ? "" : detail + " \u00b7 ") + "\u0e84\u0ebb\u0e87\u0ec0\u0eab\u0ebc\u0eb7\u0ead " + OwnerActivity.formatQuantity(item.optDouble("onHand"));
            }
            if (!detail.isEmpty()) {
                row.addView(ViewFactory.createTextView(activity, detail, 12f, -10984332, false));
            }
            row.setOnClickListener(new ActionClickListener(dialog, state, item, 8));
            if (i > 0) {
                View divider = new View(activity);
                divider.setBackgroundColor(-1644309);
                Errors.addViewSized(-1, 1, results, divider);
            }
            results.addView(row);
        }
    }
}
