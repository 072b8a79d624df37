/*
 * Validates e-tax requests and builds the matching query URL. handleCommand first runs checkAccess
 * on command, then copies into a new object only the fields allowed for the action named in error,
 * returning null after Logger2.invalid for unknown actions or JSON failures.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MobileEtaxCommands {

    public static JSONObject handleCommand(JSONObject command, JSONObject error) {
        // The access check runs before any field of the request is read.
        checkAccess(command);
        String action = error.optString("action");
        try {
            String value;
            if ("issue_number".equals(action)) {
                value = readTrimmedString(error, "saleNumber", 60);
                // Trimming first means a value made only of spaces counts as missing.
                if (value.isEmpty()) throw new IllegalArgumentException("sale_number_required");
                return new JSONObject()
                        .put("action", action)
                        .put("saleNumber", value)
                        .put("buyerTin", readTrimmedString(error, "buyerTin", 40))
                        .put("buyerName", readTrimmedString(error, "buyerName", 300));
            }
            if ("credit_note".equals(action)) {
                value = error.optString("refundId");
                // refundId must pass InventoryRequests.isUuid; a missing key reads as an empty
                // string.
                if (!InventoryRequests.isUuid(value)) throw new IllegalArgumentException("invalid_id");
                return new JSONObject().put("action", action).put("refundId", value);
            }
            if ("retry".equals(action) || "status".equals(action)) {
                value = error.optString("id");
                if (!InventoryRequests.isUuid(value)) throw new IllegalArgumentException("invalid_id");
                return new JSONObject().put("action", action).put("id", value);
            }
        } catch (JSONException exc) {
            Logger2.invalid("invalid_request");
            return null;
        }
        // Reached for a missing, empty or unrecognized action.
        Logger2.invalid("unknown_command");
        return null;
    }

    public static String buildEtaxUrl(String search, String kind) {
        // Rejects searches over 80 characters and any kind other than empty, "invoice" or
        // "credit_note".
        if (search.length() > 80 ||
                (!kind.isEmpty() && !"invoice".equals(kind) && !"credit_note".equals(kind))) {
            Logger2.invalid("invalid_request");
            return null;
        }
        // Only the search text is encoded; kind goes in as is, since the check above limits it to
        // three values.
        return "/api/mobile/etax?q=" + ApiClient.encode(search) + "&kind=" + kind;
    }

    public static void checkAccess(JSONObject command) {
        String reason;
        // Both the reports.view permission and a true features.etax flag are needed; otherwise the
        // reason passed to ErrorReporter.fail tells which one was missing.
        if (PermissionChecker.hasPermission("reports.view", command)) {
            JSONObject features = command.optJSONObject("features");
            if (features != null && features.optBoolean("etax")) {
                return;
            }
            reason = "feature_off";
        } else {
            reason = "permission_denied";
        }
        ErrorReporter.fail(reason);
    }

    public static String readTrimmedString(JSONObject json, String key, int maxLen) {
        // optString gives "" for an absent key, so trim never meets null; the length limit applies
        // to the trimmed value.
        String value = json.optString(key).trim();
        if (value.length() > maxLen) {
            Logger2.invalid("invalid_request");
            return null;
        }
        return value;
    }
}
