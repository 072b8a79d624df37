package unnamed;

import org.json.JSONObject;

/**
 * kind 3: ends on the server a session that was just created but is not kept (the owner screen
 * closed, or the account could not be saved), so no signed-in session is left behind. Runs on its
 * own thread; a failed call is dropped, and the session then ends when it expires.
 */
public final class TokenRetryTask implements Runnable {
    public final String token;
    public final int kind;

    public TokenRetryTask(String token, int kind) {
        this.token = token;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                // A missing token has no session to end.
                if (token == null || token.isEmpty()) {
                    return;
                }
                try {
                    new ApiClient(token).request("POST", "/api/mobile/logout", new JSONObject());
                } catch (Exception ignored) {
                }
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
