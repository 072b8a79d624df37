package unnamed;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rules of a customer's loyalty points (/api/mobile/customers/{id}/loyalty): the path, and how an
 * adjust or redeem request becomes a queued command. Every check throws with its error code as
 * the message.
 */
public abstract class LoyaltyRequests {
    public static final List ACTIONS = Arrays.asList("adjust", "redeem");
    /** Largest number of points one adjustment may add or remove. */
    public static final int MAX_POINTS = 100000;

    /** The customer id must be a UUID, so nothing else can reach the path. */
    public static String path(String customerId) {
        if (!InventoryRequests.isUuid(customerId)) {
            Logger2.badRequest("invalid_id");
        }
        return "/api/mobile/customers/" + customerId + "/loyalty";
    }

    /**
     * payload holds requestId, action, points, reason and revision; data is the customer's
     * loyalty as the server has it (loyaltyProtocol 1, revision, balance). adjust takes a non-zero
     * whole number of at most MAX_POINTS either way; redeem a positive one not above the balance.
     * The reason is required and at most 300 characters after trimming.
     */
    public static JSONObject buildLoyaltyCommand(String storeId, JSONObject boot, JSONObject payload, JSONObject data) throws JSONException {
        if (!PermissionChecker.hasPermission("customers.manage", boot)) {
            ErrorReporter.report("permission_denied");
        }
        if (data.optInt("loyaltyProtocol") != 1) {
            ErrorReporter.report("server_update_required");
        }
        String requestId = payload.optString("requestId");
        String action = payload.optString("action");
        if (!InventoryRequests.isUuid(requestId)) {
            Logger2.badRequest("invalid_id");
        }
        if (!ACTIONS.contains(action)) {
            Logger2.badRequest("unknown_command");
        }
        String revision = data.optString("revision");
        if (revision.isEmpty() || !revision.equals(payload.optString("revision"))) {
            ErrorReporter.report("stale_document");
        }
        int points = AdminCommands.getValidInt("points", payload);
        if (points == 0 || Math.abs(points) > MAX_POINTS || "redeem".equals(action) && (points < 0 || points > data.optInt("balance"))) {
            Logger2.badRequest("invalid_points");
        }
        String reason = payload.optString("reason").trim();
        if (reason.isEmpty()) {
            Logger2.badRequest("reason_required");
        }
        if (reason.length() > 300) {
            Logger2.badRequest("invalid_request");
        }
        return Errors.jsonOf("requestId", requestId, "action", action).put("storeId", storeId).put("points", points)
                .put("reason", reason).put("revision", revision);
    }
}
