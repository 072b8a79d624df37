package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The owner screen's own preferences ("ui"): the last summary it showed (offline copy, key
 * "summary" with its time in "summaryAt") and the notification switch ("notify").
 */
public final class SessionPrefs {
    public static final String NAME = "ui";

    private SessionPrefs() {
    }

    /**
     * Records the sign-in state. Signing out (true) drops the offline summary and turns the
     * owner notifications off, so nothing of the old account stays on the device.
     */
    public static void save(Context context, boolean signedOut) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("signedOut", signedOut);
        if (signedOut) {
            editor.remove("summary").remove("summaryAt").putBoolean("notify", false);
        }
        editor.commit();
        if (signedOut) {
            NotifyScheduler.sync(context, false);
        }
    }
}
