/*
 * Checks an approve-or-reject decision on a purchase-order step and builds the request body for
 * it. Each failed check reports or rejects a code and returns null. The order is approver
 * permission, protocol 1, UUID ids and boolean approve, store scope, queue lookup, decider flag,
 * then note.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PurchaseApprovalBuilder {
  public static JSONObject buildApprovalResponse(JSONObject session,
      JSONObject request, JSONObject state) throws JSONException {
    if (!hasApproverPermission(session)) {
      return null;
    }
    if (state.optInt("poApprovalProtocol") != 1) {
      ErrorReporter.report("server_update_required");
      return null;
    }
    String requestId = request.optString("requestId");
    String docId = request.optString("docId");
    String stepId = request.optString("stepId");
    String store = request.optString("storeId");
    if (!InventoryRequests.isUuid(requestId) || !InventoryRequests.isUuid(docId) || !InventoryRequests.isUuid(stepId)
        || !(request.opt("approve") instanceof Boolean)) {
      Logger2.reject("invalid_request");
      return null;
    }
    if (!PermissionChecker.canAccessStore(store, session)) {
      ErrorReporter.report("scope_mismatch");
      return null;
    }
    JSONArray queue = state.getJSONArray("queue");
    JSONObject detail = null;
    // If several queue entries share docId, the last one wins, and its stepId must equal the
    // request's.
    for (int i = 0; i < queue.length(); i += 1) {
      if (Errors.fieldEquals(queue, i, "docId", docId)) {
        detail = queue.getJSONObject(i);
      }
    }
    if (detail == null || !stepId.equals(detail.optString("stepId"))) {
      ErrorReporter.report("stale_document");
      return null;
    }
    if (!detail.optBoolean("canDecide")) {
      ErrorReporter.report("not_approver");
      return null;
    }
    boolean approve = request.getBoolean("approve");
    String note = request.optString("note").trim();
    // Notes are trimmed and capped at 300 chars, and rejecting (approve false) needs a non-empty
    // note.
    if (note.length() > 300 || (!approve && note.isEmpty())) {
      Logger2.reject(note.length() > 300
          ? "invalid_request"
          : "note_required");
      return null;
    }
    return Errors.objectOf("requestId", requestId, "docId", docId)
        .put("stepId", stepId)
        .put("approve", approve)
        .put("note", note);
  }

  /**
   * Runs the permission check only for its error report; the result is dropped.
   */
  public static void requireApproverPermission(JSONObject session) {
    hasApproverPermission(session);
  }

  /**
   * Either procurement.approve or procurement.admin is enough.
   */
  private static boolean hasApproverPermission(JSONObject session) {
    if (!PermissionChecker.hasPermission("procurement.approve", session)
        && !PermissionChecker.hasPermission("procurement.admin", session)) {
      ErrorReporter.report("permission_denied");
      return false;
    }
    return true;
  }
}
