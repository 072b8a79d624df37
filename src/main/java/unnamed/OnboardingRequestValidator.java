/*
 * Checks an onboarding request against the current business data and permissions, and builds the
 * normalized JSON command from it. The checks run in order: onboard permission, protocol version,
 * request id format, revision and date freshness, store and home lookup, distinct and accessible
 * scopes, then the optional seller scope. Each failure is reported through ErrorReporter or
 * Logger2, and the method returns null.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OnboardingRequestValidator {
    public static JSONObject validateOnboardRequest(JSONObject permissions, JSONObject request, JSONObject businessData) throws JSONException {
        CommandProcessor.checkPermission("onboard", permissions);
        // A protocol other than 1, including a missing key that optInt reads as 0, means a server
        // update is required.
        if (businessData.optInt("onboardProtocol") != 1) {
            ErrorReporter.raise("server_update_required");
            return null;
        }
        String requestId = request.getString("requestId");
        String storeId = request.getString("storeId");
        String homeId = request.getString("homeId");
        if (!InventoryRequests.isUuid(requestId)) {
            Logger2.reject("invalid_id");
            return null;
        } else if (!businessData.getString("revision").equals(request.getString("revision")) || !businessData.getString("date").equals(request.getString("businessDate"))) {
            ErrorReporter.raise("stale_document");
            return null;
        } else {
            CommandProcessor.findByKey("id", storeId, businessData.getJSONArray("branches"));
            CommandProcessor.findByKey("id", homeId, businessData.getJSONArray("homes"));
            if (homeId.equals(storeId) || !PermissionChecker.canAccessStore(storeId, permissions) || !PermissionChecker.canAccessStore(homeId, permissions)) {
                ErrorReporter.raise("scope_mismatch");
                return null;
            }
            // sellerId starts as JSON null and is replaced only when a given seller passes the
            // store check; plate and notes are read through getTrimmedString with limits of 30 and
            // 300.
            JSONObject response = Errors.jsonOf("requestId", requestId, "storeId", storeId).put("homeId", homeId).put("revision", businessData.getString("revision")).put("businessDate", businessData.getString("date")).put("sellerId", JSONObject.NULL).put("plate", AdminRequestHandler.getTrimmedString(request, "plate", 30)).put("notes", AdminRequestHandler.getTrimmedString(request, "notes", 300));
            if (!request.isNull("sellerId")) {
                String sellerId = request.getString("sellerId");
                boolean allowed = true;
                JSONArray storeIds = CommandProcessor.findByKey("id", sellerId, businessData.getJSONArray("staff")).getJSONArray("storeIds");
                // a seller without any store ids may serve every store
                if (storeIds.length() != 0) {
                    allowed = false;
                }
                int count = storeIds.length();
                // Example: storeIds ["a","b"] with storeId "b" allows the seller, while ["a"]
                // raises scope_mismatch.
                for (int i = 0; i < count; i++) {
                    if (storeId.equals(storeIds.getString(i))) {
                        allowed = true;
                    }
                }
                if (allowed) {
                    return response.put("sellerId", sellerId);
                }
                ErrorReporter.raise("scope_mismatch");
                return null;
            }
            return response;
        }
    }
}
