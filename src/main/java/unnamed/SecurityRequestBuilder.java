/*
 * Checks a security command against the current security document and builds the request to send,
 * or reports an error code and returns null. The checks run in a fixed order: protocol version,
 * request id format, document revision, pending MFA, owner-only policy, then the per-action field
 * list. Only listed fields present in the request are copied into the result.
 */
package unnamed;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class SecurityRequestBuilder {

    static public JSONObject buildRequest(JSONObject request, JSONObject document) throws JSONException {
        if (document.optInt("securityProtocol") != 1) {
            ErrorReporter.report("server_update_required");
            return null;
        }
        String action = request.getString("action");
        String requestId = request.getString("requestId");
        if (!InventoryRequests.isUuid(requestId)) {
            Logger2.report("invalid_id");
            return null;
        }
        if (!request.getString("revision").equals(document.getString("revision"))) {
            ErrorReporter.report("stale_document");
            return null;
        }
        // While MFA is pending only begin, enable and verify pass; any other action, unknown ones
        // included, stops here with mfa_pending.
        if (document.optBoolean("mfaPending") && !Arrays.asList(new String[]{"begin", "enable", "verify"}).contains(action)) {
            ErrorReporter.report("mfa_pending");
            return null;
        }
        if ("policy".equals(action) && !document.optBoolean("owner")) {
            ErrorReporter.report("permission_denied");
            return null;
        }
        // Fields listed for an action but absent from the request are left out, so this step does
        // not require any of them.
        String[] fields;
        switch (action) {
            case "begin":
                fields = new String[]{"password"};
                break;
            case "enable":
            case "verify":
                fields = new String[]{"code"};
                break;
            case "password":
                fields = new String[]{"password", "nextPassword"};
                break;
            case "policy":
                fields = new String[]{"password", "code", "required"};
                break;
            case "revoke":
                fields = new String[]{"sessionId", "all"};
                break;
            case "recovery":
            case "disable":
                fields = new String[]{"password", "code"};
                break;
            default:
                ErrorReporter.report("unknown_command");
                return null;
        }
        JSONObject result = Errors.jsonOf("action", action, "requestId", requestId)
                .put("revision", document.getString("revision"));
        for (String field : fields) {
            if (!request.has(field)) continue;
            Object value = request.get(field);
            // Passwords and codes must be strings of at most 200 characters; a numeric code or a
            // 201-character password rejects the whole request.
            if (Arrays.asList(new String[]{"password", "nextPassword", "code"}).contains(field) && (!(value instanceof String) || ((String) value).length() > 200)) {
                Logger2.report("request_invalid");
                return null;
            }
            result.put(field, value);
        }
        // A revoke with all true returns at once. Otherwise sessionId must be present, since
        // getString throws without it, and it must differ from currentSessionId.
        if (!"revoke".equals(action) || result.optBoolean("all")) return result;
        String string = result.getString("sessionId");
        if (string.equals(document.optString("currentSessionId"))) {
            ErrorReporter.report("request_invalid");
            return null;
        }
        OrderActions.findItemById(string, document.getJSONArray("sessions"));
        return result;
    }
}
