/*
 * Checks queued-request data, reporting a fixed error code through ErrorReporter and returning
 * null on any failure. validateAcknowledgement turns a matching acknowledgement into a result
 * marked duplicate, and validateOrderRecovery finds a queued order by clientUuid and packages it
 * with a manager approval.
 */
package unnamed;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestValidator {
   public static JSONObject validateAcknowledgement(String clientUuid, JSONObject response) throws JSONException {
      // All three must hold: ok is true, the echoed clientUuid matches, and outcome is applied or
      // cancelled; outcome rejected fails.
      if (response.optBoolean("ok")
         && clientUuid.equals(response.optString("clientUuid"))
         && Arrays.asList("applied", "cancelled").contains(response.optString("outcome"))) {
         return new JSONObject().put("clientUuid", clientUuid).put("ok", true).put("duplicate", true).put("cancelled", "cancelled".equals(response.getString("outcome")));
      } else {
         ErrorReporter.report("invalid_acknowledgement");
         return null;
      }
   }

   public static JSONObject validateOrderRecovery(JSONArray queue, String clientUuid, String userId, JSONObject approval) throws JSONException {
      // Only the first entry with a matching clientUuid is used, since every path from it returns.
      for (int index = 0; index < queue.length(); index++) {
         JSONObject request = queue.getJSONObject(index);
         if (!clientUuid.equals(request.optString("clientUuid"))) {
            continue;
         }

         JSONObject payload = request.optJSONObject("payload");
         if (!"order".equals(request.optString("kind"))
            || payload == null
            || !Arrays.asList("move", "merge", "transfer", "bill", "void_item", "cancel", "served", "close", "table").contains(payload.optString("op"))) {
            ErrorReporter.report("order_recovery_unsupported");
            return null;
         }

         String reason = approval.optString("reason").trim();
         String pin = approval.optString("pin");
         String managerId = approval.optString("managerId");
         // Reason is trimmed first, so whitespace alone fails; up to 300 characters pass.
         if (reason.isEmpty() || reason.length() > 300) {
            ErrorReporter.report("reason_required");
            return null;
         }

         // The PIN must be 4 to 6 digits: 12345 passes, 123 and 12a4 fail.
         if (managerId.isEmpty() || !pin.matches("[0-9]{4,6}")) {
            ErrorReporter.report("wrong_pin");
            return null;
         }

         // The payload is copied through its JSON text, so later edits to the queue entry do not
         // reach the returned item.
         return new JSONObject()
            .put(
               "item", new JSONObject().put("clientUuid", request.getString("clientUuid")).put("kind", "order").put("payload", new JSONObject(request.getJSONObject("payload").toString()))
            )
            .put("userId", userId)
            .put("managerId", managerId)
            .put("pin", pin)
            .put("reason", reason);
      }

      ErrorReporter.report("request_missing");
      return null;
   }
}
