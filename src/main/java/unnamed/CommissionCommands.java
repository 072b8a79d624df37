/*
 * Turns a staff request to change a service, a commission percentage or a pricing rule into a
 * normalized command, checking it against the current catalog document; it also checks the
 * server's acknowledgement of a command. buildCommissionCommand runs its checks in a fixed order:
 * permission, protocol, ids, allowed action, business date, capability flag, then revision. After
 * that it parses action-specific fields through parseBoundedDecimal and parseBoundedInt. Each
 * failure is reported through ErrorReporter or Logger2.badRequest, and the builder then returns
 * null.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommissionCommands {
  /**
   * The acknowledgement must have ok set to true and a UUID id. That id is compared with the
   * target id in the command body, and nothing is returned: a mismatch is only reported.
   */
  public static void verifyAcknowledgement(JSONObject message, JSONObject acknowledgement) throws JSONException {
    var body = message.getJSONObject("body");
    var acknowledgementIsValid = acknowledgement.optBoolean("ok")
        && InventoryRequests.isUuid(acknowledgement.optString("id"));
    if (!acknowledgementIsValid) {
      ErrorReporter.report("invalid_acknowledgement");
      return;
    }
    // provider_commission commands carry their target as userId, and every other action carries it
    // as id. rule_create has neither, so the expected id is empty there.
    var expectedId = body.optString(body.optString("action").equals("provider_commission") ? "userId" : "id");
    // An empty expected id skips the comparison, so a rule_create acknowledgement passes on ok and
    // UUID format alone.
    if (!expectedId.isEmpty() && !expectedId.equals(acknowledgement.optString("id")))
      ErrorReporter.report("invalid_acknowledgement");
  }

  public static JSONObject buildCommissionCommand(JSONObject user, JSONObject request, JSONObject current) throws JSONException {
    StaffRequestValidator.checkStaffPermission(user);
    if (current.optInt("serviceAdminProtocol") != 1) { ErrorReporter.report("server_update_required"); return null; }
    var action = request.getString("action");
    var requestId = request.getString("requestId");
    if (!InventoryRequests.isUuid(requestId)) { Logger2.badRequest("invalid_id"); return null; }
    if (!Arrays.asList("service_update", "provider_commission", "service_commission", "rule_create", "rule_update", "rule_delete").contains(action)) { Logger2.badRequest("unknown_command"); return null; }
    if (!current.getString("date").equals(request.getString("businessDate"))) { ErrorReporter.report("stale_document"); return null; }
    var service = action.equals("service_update");
    // service_update needs the canEditServices flag, and every other action needs canCommission.
    var allowed = current.optBoolean(service ? "canEditServices" : "canCommission");
    if (!allowed) { ErrorReporter.report("permission_denied"); return null; }
    // rule_create checks against the catalog-wide revision. Every other action replaces it with
    // the target's own revision.
    var expectedRevision = current.getString("catalogRevision");
    JSONObject target = null;
    var targetId = "";
    if (!action.equals("rule_create")) {
      targetId = request.getString(action.equals("provider_commission") ? "userId" : "id");
      if (!InventoryRequests.isUuid(targetId)) { Logger2.badRequest("invalid_id"); return null; }
      // The target list depends on the action: provider_commission looks in staff, service_* in
      // services, and rule_update or rule_delete in rules. For example, service_commission finds a
      // service and takes the revision of that service's nested commission object.
      target = AdminCommands.findById(targetId, current.getJSONArray(action.equals("provider_commission") ? "staff" : action.startsWith("service_") ? "services" : "rules"));
      expectedRevision = (action.endsWith("_commission") ? target.getJSONObject("commission") : target).getString("revision");
    }
    // The client must send the revision it last saw, so a request built on an outdated target is
    // rejected as stale.
    if (!expectedRevision.equals(request.getString("revision"))) { ErrorReporter.report("stale_document"); return null; }
    var command = Errors.objectOf("action", action, "requestId", requestId)
            .put("businessDate", current.getString("date")).put("revision", expectedRevision);
    if (!action.equals("rule_create")) {
      command.put(action.equals("provider_commission") ? "userId" : "id", targetId);
    }
    if (service) {
      // Only an active service that has a variantId can be updated.
      if (!target.optBoolean("active") || target.isNull("variantId")) { ErrorReporter.report("inactive_target"); return null; }
      var restricted = request.getBoolean("restricted");
      var source = request.getJSONArray("assignments");
      var cleaned = new JSONArray();
      var seen = new TreeMap<String, JSONObject>();
      // An unrestricted service must send an empty assignments list.
      if (!restricted && source.length() > 0) { Logger2.badRequest("invalid_request"); return null; }
      for (var i = 0; i < source.length(); i++) {
        var assignment = source.getJSONObject(i);
        var userId = assignment.getString("userId");
        AdminCommands.findById(userId, current.getJSONArray("staff"));
        // a provider may appear only once among the assignments
        if (seen.put(userId, new JSONObject().put("userId", userId)
                .put("price", parseBoundedDecimal(assignment, "price", 2, 1e12, true))
                .put("durationMin", assignment.isNull("durationMin") ? JSONObject.NULL : parseBoundedInt(assignment, "durationMin", 5, 1440))) != null) { Logger2.badRequest("invalid_request"); return null; }
      }
      // Assignments come out sorted by userId because the TreeMap orders its keys, whatever order
      // the request used.
      for (var assignment : seen.values()) cleaned.put(assignment);
      // The service price has up to 2 decimals and is at most 1e12, and it may not be null, unlike
      // the assignment prices. durationMin is 5..1440 and bufferMin is 0..240, both inclusive.
      return command.put("price", parseBoundedDecimal(request, "price", 2, 1e12, false))
              .put("durationMin", parseBoundedInt(request, "durationMin", 5, 1440))
              .put("bufferMin", parseBoundedInt(request, "bufferMin", 0, 240))
              .put("restricted", restricted).put("assignments", cleaned);
    }
    if (action.endsWith("_commission")) {
      // commissionPct has up to 4 decimals and lies in 0..100. It may be null only for
      // service_commission.
      return command.put("commissionPct", parseBoundedDecimal(request, "commissionPct", 4, 100, action.equals("service_commission")));
    }
    // A delete needs nothing beyond the id and revision already on the command.
    if (action.equals("rule_delete")) return command;
    var scope = request.getString("target");
    var kind = request.getString("kind");
    if (!Arrays.asList("pct", "fixed").contains(kind)) { Logger2.badRequest("invalid_request"); return null; }
    // The scopes "service" and "product" pass as they are. Otherwise "p:" looks up in products and
    // "c:" looks up in categories, after the two-character prefix is stripped; for example,
    // "p:abc" looks up "abc" in products.
    if (!scope.equals("service") && !scope.equals("product")) {
      JSONArray source;
      if (scope.startsWith("p:")) {
        source = current.getJSONArray("products");
      } else if (scope.startsWith("c:")) {
        source = current.getJSONArray("categories");
      } else { Logger2.badRequest("invalid_request"); return null; }
      AdminCommands.findById(scope.substring(2), source);
    }
    // A null userId is stored as JSONObject.NULL. Any other value is looked up in staff.
    var providerId = request.isNull("userId") ? JSONObject.NULL : request.getString("userId");
    if (providerId != JSONObject.NULL) AdminCommands.findById((String) providerId, current.getJSONArray("staff"));
    // Precision depends on the kind: a pct value allows 4 decimals up to 100, and a fixed value
    // allows 2 decimals up to 1e12.
    return command.put("userId", providerId).put("target", scope).put("kind", kind)
            .put("value", parseBoundedDecimal(request, "value", kind.equals("pct") ? 4 : 2, kind.equals("pct") ? 100 : 1e12, false))
            .put("active", request.getBoolean("active"));
  }

  /**
   * The field must be a JSON number, and it is parsed exactly through its string form. A nullable
   * null gives JSONObject.NULL, and any failure reports and returns null. The number itself is
   * returned, not the canonical form; for example, 12.50 passes a scale of 2.
   */
  public static Object parseBoundedDecimal(JSONObject source, String field, int scale, double max, boolean nullable) throws JSONException {
    if (nullable && source.isNull(field)) return JSONObject.NULL;
    var value = source.get(field);
    if (!(value instanceof Number)) { Logger2.badRequest("invalid_request"); return null; }
    var number = BigDecimal.ZERO;
    try { number = new BigDecimal(value.toString()); } catch (Exception ignored) { Logger2.badRequest("invalid_request"); return null; }
    // Trailing zeros are stripped so the scale counts only significant decimals: 1.2300 has scale
    // 2, and 1.23456 has scale 5, which fails a limit of 4. Zero is given scale 0 directly, so
    // forms such as 0.000 always pass.
    var canonical = number.signum() == 0 ? BigDecimal.ZERO.setScale(0) : number.stripTrailingZeros();
    if (number.signum() < 0 || number.compareTo(BigDecimal.valueOf(max)) > 0 || canonical.scale() > scale) {
      Logger2.badRequest("invalid_request");
      return null;
    }
    return number;
  }

  /**
   * The value is read as a double, so 30.0 is accepted as 30 while 30.5 is rejected. The bounds
   * are inclusive, and on failure the method reports and returns 0.
   */
  public static int parseBoundedInt(JSONObject source, String field, int minimum, int maximum) throws JSONException {
    var value = source.get(field);
    if (!(value instanceof Number)) { Logger2.badRequest("invalid_request"); return 0; }
    var number = ((Number) value).doubleValue();
    if (!Double.isFinite(number) || number != Math.floor(number)
        || number < minimum || number > maximum) {
      Logger2.badRequest("invalid_request");
      return 0;
    }
    return (int) number;
  }
}
