package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rules of the integrations screen (/api/mobile/integrations): who may see and change the
 * integrations, how a change request becomes a queued command, and which answer completes it.
 * Every check throws with its error code as the message.
 */
public abstract class IntegrationActions {
    public static final List ACTIONS = Arrays.asList("enable", "disable", "update");

    /** Integrations are settings: the user needs settings.manage. */
    public static void requireIntegrationAccess(JSONObject workspace) {
        if (!PermissionChecker.hasPermission("settings.manage", workspace)) {
            ErrorReporter.report("permission_denied");
        }
    }

    /** A queued integration request is checked again with the same rule before it is sent. */
    public static void requireScope(JSONObject session) {
        requireIntegrationAccess(session);
    }

    /**
     * request holds requestId, action, id and revision (update also settings). The integration
     * must be in data's list (integrationProtocol 1) at the same revision, so a change made
     * elsewhere meanwhile is refused as stale_document. update settings are at most 50 string
     * values of at most 500 characters each.
     */
    public static JSONObject buildCommand(JSONObject workspace, JSONObject request, JSONObject data) throws JSONException {
        requireIntegrationAccess(workspace);
        if (data.optInt("integrationProtocol") != 1) {
            ErrorReporter.report("server_update_required");
        }
        String requestId = request.optString("requestId");
        String action = request.optString("action");
        String id = request.optString("id");
        if (!InventoryRequests.isUuid(requestId) || !InventoryRequests.isUuid(id)) {
            Logger2.badRequest("invalid_id");
        }
        if (!ACTIONS.contains(action)) {
            Logger2.badRequest("unknown_command");
        }
        JSONObject integration = AdminCommands.findById(id, data.getJSONArray("integrations"));
        String revision = integration.optString("revision");
        if (revision.isEmpty() || !revision.equals(request.optString("revision"))) {
            ErrorReporter.report("stale_document");
        }
        JSONObject command = Errors.jsonOf("requestId", requestId, "action", action).put("id", id).put("revision", revision);
        if ("update".equals(action)) {
            JSONObject settings = request.optJSONObject("settings");
            if (settings == null || settings.length() > 50) {
                Logger2.badRequest("invalid_request");
            }
            JSONObject copy = new JSONObject();
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = settings.get(key);
                if (!(value instanceof String) || ((String) value).length() > 500) {
                    Logger2.badRequest("invalid_request");
                }
                copy.put(key, value);
            }
            command.put("settings", copy);
        }
        return command;
    }

    /** The answer must be ok and name the integration the command changed. */
    public static void verifyAck(JSONObject request, JSONObject response) throws JSONException {
        JSONObject body = request.getJSONObject("body");
        if (!response.optBoolean("ok") || !body.getString("id").equals(response.optString("id"))) {
            ErrorReporter.report("invalid_acknowledgement");
        }
    }
}
