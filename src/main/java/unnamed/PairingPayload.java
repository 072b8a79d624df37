package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a /api/register/pair request before the caller adds the code and the device name.
 * hasLocalData tells the server that this device still holds work of the store it was paired
 * with (unsynced sales, an open shift, a cart, parked carts, history or refunds); such a device
 * must name that store and register, so the server can refuse a code of another store and the
 * local work is never mixed into a different one. Without local data the previous store is sent
 * when known, as a hint only.
 */
public final class PairingPayload {
    private PairingPayload() {
    }

    /** Throws JSONException when the device holds local data but its saved bootstrap lacks the store or register id. */
    public static JSONObject build(JSONObject boot, boolean hasLocalData) throws JSONException {
        JSONObject payload = new JSONObject().put("hasLocalData", hasLocalData);
        if (hasLocalData) {
            if (boot == null) throw new JSONException("pairing_data_missing");
            payload.put("previousStoreId", boot.getJSONObject("store").getString("id"));
            payload.put("previousRegisterId", boot.getJSONObject("register").getString("id"));
        } else if (boot != null) {
            JSONObject store = boot.optJSONObject("store");
            JSONObject register = boot.optJSONObject("register");
            if (store != null && !store.optString("id").isEmpty()) payload.put("previousStoreId", store.optString("id"));
            if (register != null && !register.optString("id").isEmpty()) payload.put("previousRegisterId", register.optString("id"));
        }
        return payload;
    }
}
