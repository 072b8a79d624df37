package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The owner account session of the mobile back end ({"token": ..., plus what login returned,
 * e.g. workspace and shop}), kept in the app's private preferences so it outlasts a restart.
 * SessionStore was another name of this class.
 */
public final class AccountManager {
    public final SharedPreferences prefs;

    public AccountManager(Context context) {
        this.prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /** The saved session, or null when signed out (or the stored text is unreadable). */
    public synchronized JSONObject load() {
        String raw = prefs.getString("session", null);
        if (raw == null) {
            return null;
        }
        try {
            return new JSONObject(raw);
        } catch (Exception e) {
            return null;
        }
    }

    /** Replaces the saved session; a session without a token is refused. */
    public synchronized void save(JSONObject session) {
        if (session == null || session.optString("token").isEmpty()) {
            throw new IllegalArgumentException("account_required");
        }
        if (!prefs.edit().putString("session", session.toString()).commit()) {
            throw new IllegalStateException("session_not_saved");
        }
    }

    /** Signs out locally: the saved session is removed. */
    public synchronized void clear() {
        prefs.edit().remove("session").commit();
    }
}
