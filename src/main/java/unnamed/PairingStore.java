package unnamed;

import org.json.JSONObject;

/**
 * The outcome of the last successful /api/register/pair call in this process: what the device
 * sent (the pairing payload with code and name; may be null) and what the server answered.
 * RegisterApiClient records it before it stores the new device cookie.
 */
public final class PairingStore {
    public static volatile JSONObject lastPayload;
    public static volatile JSONObject lastResponse;

    private PairingStore() {
    }

    public static synchronized void onPaired(JSONObject payload, JSONObject response) {
        lastPayload = payload;
        lastResponse = response;
    }
}
