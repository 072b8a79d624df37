/*
 * Validates and assembles online-order requests. buildOrderCommand turns a client intent into a
 * command body after checking the operation, the orders.manage permission with the onlineStore
 * feature, store access and identifier formats. buildOnlineOrdersUrl builds a bounded list query,
 * and verifyAcknowledgement checks a reply against the command body that was sent. Failures are
 * signalled through Logger2.fail or ErrorReporter.report with a short code, plus a null result
 * from the builders.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OnlineOrders {
    /**
     * These are operation names, distinct from the status words buildOnlineOrdersUrl accepts
     * (accept here, accepted there).
     */
    public static final List operations = Arrays.asList("accept", "ready", "done", "cancelled", "paid");

    /**
     * The reply passes only when ok is true, its id equals the id inside the sent body and status
     * is non-empty; getJSONObject and getString throw JSONException when body or its id is absent.
     */
    public static void verifyAcknowledgement(JSONObject object, JSONObject confirm) throws JSONException {
        JSONObject body = object.getJSONObject("body");
        if (!confirm.optBoolean("ok")
                || !body.getString("id").equals(confirm.optString("id"))
                || confirm.optString("status").isEmpty()) {
            ErrorReporter.report("invalid_acknowledgement");
        }
    }

    public static JSONObject buildOrderCommand(JSONObject scope, JSONObject intent) throws JSONException {
        String operation = intent.optString("op");
        String storeId = intent.optString("storeId");
        String requestId = intent.optString("requestId");
        String orderId = intent.optString("id");
        String revision = intent.optString("revision");
        if (!operations.contains(operation)) {
            Logger2.fail("unknown_command");
            return null;
        }
        // This call only reports why the feature is unavailable; the null return on the next check
        // is what stops the command.
        requireOnlineStoreFeature(scope);
        if (!onlineStoreFeatureEnabled(scope)) {
            return null;
        }
        if (storeId == null || storeId.isEmpty() || !PermissionChecker.canAccessStore(storeId, scope)) {
            ErrorReporter.report("scope_mismatch");
            return null;
        }
        // The revision must be exactly 64 lowercase hex characters, so uppercase digits are
        // rejected.
        if (!InventoryRequests.isUuid(requestId) || !InventoryRequests.isUuid(orderId) || !revision.matches("[0-9a-f]{64}")) {
            Logger2.fail("invalid_request");
            return null;
        }
        // storeId is checked but not sent; the body carries requestId, id, op and revision, plus a
        // reason for cancelled or a ref for paid.
        JSONObject body = Errors.jsonOf("requestId", requestId, "id", orderId).put("op", operation).put("revision", revision);
        if ("cancelled".equals(operation)) {
            String reason = intent.optString("reason").trim();
            if (reason.isEmpty()) {
                Logger2.fail("reason_required");
                return null;
            }
            if (reason.length() > 300) {
                Logger2.fail("invalid_request");
                return null;
            }
            body.put("reason", reason);
        }
        if ("paid".equals(operation)) {
            String ref = intent.optString("ref").trim();
            if (ref.length() > 80) {
                Logger2.fail("invalid_request");
                return null;
            }
            // Unlike the cancel reason, an empty ref is allowed and is still sent.
            body.put("ref", ref);
        }
        return body;
    }

    public static String buildOnlineOrdersUrl(int offset, String view, String status, String search) {
        // Offset bounds are inclusive, so 0 and 10000 pass and 10001 fails; an empty status is
        // allowed, and status and search must be non-null because they are dereferenced.
        if (!Arrays.asList("open", "all").contains(view)
                || (!status.isEmpty() && !Arrays.asList("new", "accepted", "ready", "done", "cancelled").contains(status))
                || search.length() > 80
                || offset < 0 || offset > 10000) {
            Logger2.fail("invalid_request");
            return null;
        }
        // Only search is encoded, while view and status go in as they are, limited to the fixed
        // words checked above; offset 20, view open and empty status give view=open&status=&q=
        // followed by the encoded search and &offset=20.
        return "/api/mobile/online-orders?view=" + view
                + "&status=" + status
                + "&q=" + ApiClient.encode(search)
                + "&offset=" + offset;
    }

    private static boolean onlineStoreFeatureEnabled(JSONObject scope) {
        JSONObject features = scope == null ? null : scope.optJSONObject("features");
        return PermissionChecker.hasPermission("orders.manage", scope)
                && features != null && features.optBoolean("onlineStore");
    }

    public static void requireOnlineStoreFeature(JSONObject scope) {
        boolean allowed = PermissionChecker.hasPermission("orders.manage", scope);
        JSONObject features = scope == null ? null : scope.optJSONObject("features");
        if (!allowed) {
            ErrorReporter.report("permission_denied");
        } else if (features == null || !features.optBoolean("onlineStore")) {
            ErrorReporter.report("feature_off");
        }
    }
}
