package unnamed;

import org.json.JSONObject;

/**
 * A best-effort back-end call run on its own thread. Kind 2 signs the given account token out on
 * the server (POST /api/mobile/logout); a failure is ignored, since the app has already dropped
 * the session locally.
 */
public final class BackgroundCall implements Runnable {
    public final int kind;
    public final String token;

    public BackgroundCall(String token, int kind) {
        this.kind = kind;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                if (token == null) {
                    return;
                }
                try {
                    new ApiClient(token).request("POST", "/api/mobile/logout", new JSONObject());
                } catch (Exception ignored) {
                    // signed out locally either way
                }
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
