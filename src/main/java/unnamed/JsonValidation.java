/*
 * Holds two JSON checks: one requires a true etax flag under tenant.features, and the other reads
 * a trimmed string and rejects it when it is too long.
 */
package unnamed;

import org.json.JSONObject;

public abstract class JsonValidation {
    public static void requireEtaxEnabled(JSONObject document) {
        JSONObject tenant = document == null ? null : document.optJSONObject("tenant");
        JSONObject features = tenant == null ? null : tenant.optJSONObject("features");
        // A null document or a missing tenant or features object raises feature_off, just like a
        // false flag.
        if (features == null || !features.optBoolean("etax")) {
            ErrorReporter.raise("feature_off");
        }
    }

    public static String readLimitedString(JSONObject values, String key, int maxLength) {
        String result;
        String value = values.optString(key).trim();
        // Length is measured after trimming; with maxLength 3, "  abc " passes as "abc".
        if (value.length() <= maxLength) {
            result = value;
        } else {
            Logger2.reject("invalid_request");
            result = null;
        }
        return result;
    }
}
