/*
 * A Runnable built from an OwnerActivity, a JSON string and a timestamp. run clears the activity's
 * dirty flag, may load the payload, then rewrites the text of the shop name view.
 */
package unnamed;

import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

// Applies a cached JSON payload and refreshes the "as of / retry" status line.
public final class ShopInfoUpdate implements Runnable {
    public final OwnerActivity activity;
    public final String json;
    public final long cachedAt;

    public ShopInfoUpdate(OwnerActivity activity, String json, long cachedAt) {
        this.activity = activity;
        this.json = json;
        this.cachedAt = cachedAt;
    }

    @Override public void run() {
        OwnerActivity activity = this.activity;
        activity.dirty = false;
        // Apply the cached data only if no data has been set yet.
        if (json != null && activity.currentData == null) {
            // cachedAtMillis is set before parsing, so it keeps the new timestamp even when the
            // JSON is malformed and the exception is swallowed.
            try { activity.cachedAtMillis = cachedAt; activity.applyData(new JSONObject(json)); }
            catch (Exception ignored) {}
        }
        if (activity.shopNameView != null) {
            // A cachedAt of zero or less leaves the timestamp part out of the text.
            String asOf = cachedAt > 0
                ? " \u00b7 \u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0ec0\u0ea1\u0eb7\u0ec8\u0ead " + new SimpleDateFormat("", Locale.US).format(new Date(cachedAt))
                : "";
            activity.shopNameView.setText("" + asOf + " \u2014 \u0e81\u0ebb\u0e94 \u21bb \u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8");
        }
    }
}
