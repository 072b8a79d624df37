/*
 * Checks an order-list JSON response against the session and reports the first problem through
 * ErrorReporter.report, then stops checking. It requires protocol 1, a storeId equal to the
 * session's store id, and at most 50 orders. Each order needs a UUID id, a number of at most 200
 * characters, a non-negative lineCount and at most 20 lines. Its total and depositPaid must be
 * finite and between 0 and 1e15.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OrderListValidator {
   public static void validateOrderListResponse(JSONObject response, JSONObject session) throws JSONException {
      // optInt gives 0 for a missing key, so a response without orderListProtocol is reported as
      // needing a server update.
      if (response.optInt("orderListProtocol") != 1) {
         ErrorReporter.report("server_update_required");
      } else if (!session.getJSONObject("store").getString("id").equals(response.optString("storeId"))) {
         ErrorReporter.report("scope_mismatch");
      } else {
         JSONArray orders = response.getJSONArray("data");
         if (orders.length() > 50) {
            ErrorReporter.report("invalid_response");
         } else {
            for(int i = 0; i < orders.length(); ++i) {
               JSONObject order = orders.getJSONObject(i);
               // The checks short-circuit left to right; a missing number, lineCount or lines
               // throws JSONException instead of being reported.
               if (!InventoryRequests.isUuid(order.optString("id")) || order.getString("number").length() > 200 || order.getInt("lineCount") < 0 || order.getJSONArray("lines").length() > 20) {
                  ErrorReporter.report("invalid_response");
                  // Leaves the order loop, so later orders are not checked.
                  break;
               }

               String[] amountKeys = new String[]{"total", "depositPaid"};

               for(int k = 0; k < 2; ++k) {
                  double amount = order.getDouble(amountKeys[k]);
                  // NaN and infinities fail isFinite; for example 0 and 1e15 pass, while -0.01 and
                  // 1.5e15 are reported.
                  if (!Double.isFinite(amount) || amount < 0.0 || amount > 1.0E15) {
                     ErrorReporter.report("invalid_response");
                     return;
                  }
               }
            }

         }
      }
   }
}
