/*
 * Validates deposit requests against a queued document and checks the acknowledgements returned
 * for them. reconcileRequest first checks permissions through requireDepositScope and builds a
 * normalized command with buildCommand. It then compares the request id, revision, business date,
 * identifying fields and amount with the queued copy, logging or reporting and returning null on
 * any mismatch. On success the command is returned carrying the request id and the queued revision
 * and date. validateAcknowledgement checks a response against the command it answers.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppointmentRequestValidator {

  /**
   * Reports invalid_acknowledgement when any check fails: ok is missing or false, id is not a
   * UUID, appointmentId differs from the command body's, or number is empty or longer than 120
   * characters. Because optString yields an empty string for a missing key, a missing number
   * counts as empty.
   */
  public static void validateAcknowledgement(JSONObject command, JSONObject response)
      throws JSONException {
    if (!response.optBoolean("ok") ||
        !InventoryRequests.isUuid(response.optString("id")) ||
        !command.getJSONObject("body").getString("appointmentId").equals(response.optString("appointmentId"))
        ||
        response.optString("number").isEmpty() ||
        response.optString("number").length() > 120) {
      ErrorReporter.report("invalid_acknowledgement");
    }
  }

  public static JSONObject reconcileRequest(
      String action,
      JSONObject session,
      JSONObject request,
      JSONObject queued)
      throws JSONException {
    // Permissions are checked before the request is parsed or compared.
    requireDepositScope(action, session);
    JSONObject command = buildCommand(request);
    String commandId = request.getString("requestId");
    if (!InventoryRequests.isUuid(commandId)) {
      Logger2.log("invalid_id");
      return null;
    }
    // The request's revision and businessDate are matched against the queued document's revision
    // and date keys, which are named differently.
    if (!queued.getString("revision").equals(request.getString("revision"))
        || !queued.getString("date").equals(request.getString("businessDate"))) {
      ErrorReporter.report("stale_document");
      return null;
    }
    List<String> fields = Arrays.asList(
        "action",
        "appointmentId",
        "customerId",
        "accountId",
        "method",
        "reference",
        "originalId");
    for (String field : fields) {
      // opt returns null for a missing key, so a key absent from both the command and the queued
      // document counts as equal here.
      if (!Objects.equals(command.opt(field), queued.opt(field))) {
        ErrorReporter.report("stale_document");
        return null;
      }
    }
    // compareTo ignores scale, so 10.5 and 10.50 match, where BigDecimal.equals would treat them
    // as different.
    if (new BigDecimal(command.get("amount").toString())
        .compareTo(new BigDecimal(queued.get("amount").toString())) != 0) {
      ErrorReporter.report("stale_document");
      return null;
    }
    // Revision and date are taken from the queued document, which the check above has already
    // shown to match the request.
    return command.put("requestId", commandId).put("revision", queued.getString("revision"))
        .put("businessDate", queued.getString("date"));
  }

  /**
   * Builds a normalized command and returns null after logging at the first invalid field. For
   * example, a refund paid by transfer needs a non-empty reference and a UUID originalId, while a
   * cash receive may have an empty reference and keeps originalId as JSONObject.NULL.
   */
  public static JSONObject buildCommand(JSONObject request) throws JSONException {
    String action = request.getString("action");
    if (!Arrays.asList("receive", "refund").contains(action)) {
      Logger2.log("unknown_command");
      return null;
    }
    JSONObject command = new JSONObject().put("action", action);
    for (String field : Arrays.asList("appointmentId", "customerId", "accountId")) {
      String id = request.getString(field);
      if (!InventoryRequests.isUuid(id)) {
        Logger2.log("invalid_id");
        return null;
      }
      command.put(field, id);
    }
    command.put("amount",
        CommissionCommands.parseBoundedDecimal(request, "amount", 2, 1_000_000_000_000d, false));
    // The parsed amount must be strictly positive, so 0 is rejected here as well as negative
    // values.
    if (command.getDouble("amount") <= 0) {
      Logger2.log("amount_invalid");
      return null;
    }
    String method = request.getString("method");
    String reference = AdminCommands.getTrimmedString(request, "reference", 120);
    if (!Arrays.asList("cash", "transfer").contains(method)) {
      Logger2.log("invalid_request");
      return null;
    }
    if (method.equals("transfer") && reference.isEmpty()) {
      Logger2.log("reference_required");
      return null;
    }
    // originalId is set to JSONObject.NULL first so that every command carries the key, which
    // reconcileRequest compares field by field.
    command.put("method", method).put("reference", reference).put("originalId", JSONObject.NULL);
    if (action.equals("refund")) {
      String originalId = request.getString("originalId");
      if (!InventoryRequests.isUuid(originalId)) {
        Logger2.log("invalid_id");
        return null;
      }
      command.put("originalId", originalId);
    }
    return command;
  }

  /**
   * Requires the action's permission through requirePermission, then both customers.manage and
   * finance.manage; if either is missing, permission_denied is reported.
   */
  public static void requireDepositScope(String action, JSONObject session) {
    AppointmentRequests.requirePermission(session, action, true);
    if (PermissionChecker.hasPermission("customers.manage", session)
        && PermissionChecker.hasPermission("finance.manage", session)) {
      return;
    }
    ErrorReporter.report("permission_denied");
  }
}
