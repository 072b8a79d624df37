package unnamed;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONObject;

/**
 * Register work picked by kind; value and flag hold what the kind works with.
 * 1 (background thread): marks a product sold out, or available again when flag says it is sold
 *   out now (value is the product id), through /api/register/restaurant-live; then kind 3 redraws,
 *   or a failure shows the "not saved" message.
 * 2 (UI thread): a sync that failed with the exception in value: a 401 leads to the recovery
 *   screen; a sync the user asked for (flag) also says that sending failed.
 * 3 (UI thread): redraws the sold-out screen if it is still shown.
 */
public final class BackgroundTask implements Runnable {
    public final NativeRegisterActivity activity;
    public final Object value;
    public final boolean flag;
    public final int kind;

    public BackgroundTask(NativeRegisterActivity activity, Object value, boolean flag, int kind) {
        this.activity = activity;
        this.value = value;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final void run() {
        NativeRegisterActivity activity = this.activity;
        switch (kind) {
            case 1:
                try {
                    activity.api.request("POST", "/api/register/restaurant-live",
                            new JSONObject().put("productId", (String) value).put("unavailable", !flag));
                    // The sold-out list is read back from the server, so the buttons show its state.
                    activity.loadLiveStatus();
                    activity.runOnUiThread(new BackgroundTask(activity, null, false, 3));
                } catch (Exception e) {
                    activity.runOnUiThread(new RegisterActivityTask(activity, 17));
                }
                return;
            case 2: {
                Exception error = (Exception) value;
                activity.handleError(error);
                if (flag) {
                    String message = error.getMessage();
                    activity.showMessage("\u0eaa\u0ebb\u0ec8\u0e87\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u00b7 "
                            + (message == null ? "\u0e81\u0ea7\u0e94\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94" : message));
                }
                return;
            }
            case 3:
                if ("unavailable".equals(activity.currentScreen)) activity.showUnavailableScreen();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
