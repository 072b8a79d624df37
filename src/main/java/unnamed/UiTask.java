/*
 * Packs the arguments of one deferred UI step into generic fields and, when run, casts them back
 * according to kind. Kind 0 opens a scan screen for store management, kind 1 fills a merge-tables
 * panel, kind 2 hands loaded data to a callback, kind 3 downloads and downsamples an image, and
 * any other kind shows a load error. Kinds 1, 2 and the default case first compare their request
 * id with the latest one held by the owner and do nothing if a newer request has started, so stale
 * results are dropped.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.ScanActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object host;
    public final int position;
    public final Object view;
    public final Object payload;
    public final Object extra;

    /**
     * Used where the host is a one-element array holding the latest request id, as in kind 2 and
     * the default case; KeyEvent.Callback is implemented by both the Dialog and the TextView those
     * cases cast view to.
     */
    public UiTask(int requestId, int[] latestRequest, KeyEvent.Callback target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.position = requestId;
        this.host = latestRequest;
        this.view = target;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Used where view is a string: the path in kind 0, or the relative image URL in kind 3, whose
     * position is the target size.
     */
    public UiTask(Object owner, String text, int requestId, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.host = owner;
        this.view = text;
        this.position = requestId;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Fixed to kind 1; payload holds the table list and extra the source table that is left out of
     * the list.
     */
    public UiTask(NativeRegisterActivity activity, int requestId, LinearLayout panel, JSONArray tables, JSONObject source) {
        this.kind = 1;
        this.host = activity;
        this.position = requestId;
        this.view = panel;
        this.payload = tables;
        this.extra = source;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                StoreManagementPanel owner = (StoreManagementPanel) host;
                String path = (String) view;
                String scanPath = (String) payload;
                String managementTitle = (String) extra;
                Context context = owner.activity;
                int requestedStoreId = position;
                // Stops if isSessionValid rejects this store id and path.
                if (!owner.isSessionValid(requestedStoreId, path)) {
                    return;
                }
                // Clears the in-flight flag and refreshes the panel before any early exit, so the
                // UI does not stay in a submitting state.
                owner.submitting = false;
                owner.refresher.run();
                // A blocked gate keeps the panel refreshed but skips opening the scan screen.
                if (owner.gate.isBlocked()) {
                    return;
                }
                context.startActivity(new Intent(context, ScanActivity.class).putExtra("path", scanPath).putExtra("managementDetail", true).putExtra("managementTitle", managementTitle));
                break;
            }
            case 1: {
                NativeRegisterActivity activity = (NativeRegisterActivity) host;
                LinearLayout panel = (LinearLayout) view;
                JSONArray tables = (JSONArray) payload;
                JSONObject source = (JSONObject) extra;
                int requestedTabId = position;
                // Only the newest request may draw, and only while the merge-tables screen is
                // still shown.
                if (requestedTabId != activity.requestCounter || !"merge-tables".equals(activity.currentScreen)) {
                    return;
                }
                panel.removeAllViews();
                panel.addView(ViewFactory.createTextView(activity, "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0ead\u0eb2\u0eab\u0eb2\u0e99 \u0ec1\u0ea5\u0eb0\u0ec3\u0e9a\u0e84\u0ebb\u0ea7\u0e88\u0eb0\u0ec4\u0e9b\u0ea2\u0eb9\u0ec8\u0ec2\u0e95\u0eb0\u0e9b\u0eb2\u0e8d\u0e97\u0eb2\u0e87; \u0ec2\u0e95\u0eb0\u0e95\u0ebb\u0ec9\u0e99\u0e97\u0eb2\u0e87\u0e88\u0eb0\u0ea7\u0ec8\u0eb2\u0e87.", 15.0f, -10984332, false));
                boolean showedTables = false;
                int index = 0;
                for (; index < tables.length(); ++index) {
                    JSONObject table = tables.optJSONObject(index);
                    // Skips the source table itself and any table whose type is not dine_in.
                    if (source.optString("id").equals(table.optString("id")) || !"dine_in".equals(table.optString("type"))) {
                        continue;
                    }
                    View option = ViewFactory.createPrimaryButton(activity, activity.getTableName(table.optString("tableId")) + " \u00b7 " + table.optString("number"));
                    // Each option's click listener captures both the chosen table and the source,
                    // with kind 6.
                    option.setOnClickListener(new ActionClickListener(activity, table, source, 6));
                    panel.addView(option, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 56.0f), 12));
                    showedTables = true;
                }
                if (showedTables) {
                    return;
                }
                // Reached only when no table passed the filter, including when the list is empty.
                panel.addView(activity.createCenteredLabel("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ec2\u0e95\u0eb0\u0ead\u0eb7\u0ec8\u0e99\u0ec3\u0eab\u0ec9\u0ea5\u0ea7\u0ea1"), ViewFactory.createMarginParams(activity, -1, -2, 32));
                break;
            }
            case 2: {
                int[] requestId = (int[]) host;
                Dialog dialog = (Dialog) view;
                JSONArray source = (JSONArray) extra;
                TaggedConsumer loaded = (TaggedConsumer) payload;
                int closeRequestId = position;
                // Delivers the data only if no newer request has replaced this one and the dialog
                // is still open; otherwise the result is dropped.
                if (closeRequestId == requestId[0] && dialog.isShowing()) {
                    loaded.accept(source);
                    break;
                }
                break;
            }
            case 3: {
                OwnerActivity activity = (OwnerActivity) host;
                String url = (String) view;
                ChartView chart = (ChartView) payload;
                ImageView button = (ImageView) extra;
                // position carries the target size in pixels for the longer image side.
                int targetSize = position;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL("https://pos.example" + url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    // Redirects are not followed, so a redirect status is treated like any other
                    // non-200 reply and ends in the failure branch.
                    connection.setInstanceFollowRedirects(false);
                    if (connection.getResponseCode() != 200) {
                        throw new IOException("http " + connection.getResponseCode());
                    }
                    byte[] bytes;
                    try (InputStream in = connection.getInputStream()) {
                        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                            int read = 8192;
                            byte[] buffer = new byte[read];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                // Fail once more than 4 MiB has been buffered.
                                if (out.size() > 4194304) throw new IOException("image too large");
                            }
                            bytes = out.toByteArray();
                        }
                    }
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    // Reads only the dimensions, without allocating pixels, to choose a sample
                    // size.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                    // Double the sample size while the longer side would still reach the target size.
                    int sample = 1;
                    // For a 2000-pixel longer side and target 300: 1000 and 500 still reach 300,
                    // so sample grows to 4; 250 does not, so the decode comes out at about 500
                    // pixels.
                    while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= targetSize) {
                        sample *= 2;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    // The decoded bitmap is handed to the UI thread, since views may only be
                    // touched there.
                    activity.runOnUiThread(new DispatchTask(chart, bitmap, button, 21));
                    break;
                }
                catch (Exception exception) {
                    // Any network, status or size failure posts a failure task for the chart
                    // instead of a bitmap.
                    activity.runOnUiThread(new TaskRunner2(6, activity, chart));
                    break;
                }
                finally {
                    if (connection != null) {
                        // Runs on success and failure alike, releasing the connection.
                        connection.disconnect();
                    }
                }
            }
            default: {
                int[] window = (int[]) host;
                TextView message = (TextView) view;
                Exception error = (Exception) payload;
                Button button = (Button) extra;
                int loadRequestId = position;
                // An error from an older request is ignored once a newer one is tracked in
                // window[0].
                if (loadRequestId != window[0]) {
                    return;
                }
                // ApiException messages are shown as they are; other errors get a fixed message.
                message.setText(error instanceof ApiException ? error.getMessage() : "\u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9");
                button.setEnabled(true);
            }
        }
    }
}
