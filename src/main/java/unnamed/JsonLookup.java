package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lookup helpers over org.json rows keyed by an "id" string field; missing fields read as empty
 * strings, never null.
 */
public abstract class JsonLookup {

    // Returns the row of `options` with the pin's id, but only when both carry
    // the same non-empty pinEpoch; null otherwise.
    public static JSONObject findPinnedMatch(JSONArray options, JSONObject pin) {
        if (pin == null)
            return null;
        var pinId = pin.optString("id");
        var pinEpoch = pin.optString("pinEpoch");
        JSONObject result = null;
        var row = findById(pinId, options);
        // An empty pinEpoch never matches, so a pin without an epoch yields null even when a row
        // with its id exists.
        if (row != null && !pinEpoch.isEmpty()) {
            if (pinEpoch.equals(row.optString("pinEpoch")))
                result = row;
        }
        return result;
    }

    // Linear scan of options for an entry whose .id equals the supplied id.
    // Null or empty ids match nothing.
    public static JSONObject findById(String id, JSONArray options) {
        if (id == null || id.isEmpty())
            return null;

        // A null options array counts as empty, and entries that are not objects are skipped.
        for (var i = 0; options != null && i < options.length(); i++) {
            var item = options.optJSONObject(i);
            if (item != null && id.equals(item.optString("id")))
                return item;
        }
        return null;
    }
}
