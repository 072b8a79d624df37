/*
 * Validates a customer payment request against permissions, store scope and server state, and
 * builds the payload to submit. Each failed check reports or rejects a code and returns null, so
 * callers treat null as refusal. Checks run in order: scope, protocol, pay permission, amount,
 * balance freshness, method, reference, receipt, then optional account.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Cents, method, and financial account checks for a payment request. */
public abstract class PaymentRequestValidator {
  public static JSONObject buildPaymentRecord(String store, JSONObject session,
      JSONObject request, JSONObject state) throws JSONException {
    if (!hasCustomerScope(store, session)) {
      return null;
    }
    if (state.optInt("replayProtection") != 1) {
      ErrorReporter.report("server_update_required");
      return null;
    }
    if (!state.optBoolean("canPay")) {
      ErrorReporter.report("permission_denied");
      return null;
    }
    String requestId = request.getString("requestId");
    String method = request.getString("method");
    String reference = request.optString("reference").trim();
    String account = request.optString("accountId");
    double amount = request.getDouble("amount");
    double expected = state.getDouble("balanceExact");
    // Amount must be finite, positive, at most 10^13 and at least one cent after rounding, and may
    // exceed the expected balance by at most 0.001. For example, 0.004 rounds to 0 cents and is
    // rejected.
    if (!InventoryRequests.isUuid(requestId) || !Double.isFinite(amount) || amount <= 0
        || amount > 10_000_000_000_000.0
        || Math.round(amount * 100.0) <= 0L
        || amount > expected + 0.001) {
      Logger2.reject("invalid_amount");
      return null;
    }
    // The client's expectedBalance must match balanceExact within 0.001, else the document counts
    // as stale.
    if (!Double.isFinite(expected)
        || Math.abs(expected - request.getDouble("expectedBalance")) > 0.001) {
      ErrorReporter.report("stale_document");
      return null;
    }
    JSONArray methods = state.getJSONArray("methods");
    boolean validMethod = false;
    for (int i = 0; i < methods.length(); i += 1) {
      if (method.equals(methods.getString(i))) validMethod = true;
    }
    if (!validMethod) {
      Logger2.reject("invalid_method");
      return null;
    }
    // Every method except cash needs a non-empty trimmed reference.
    if (!"cash".equals(method) && reference.isEmpty()) {
      Logger2.reject("reference_required");
      return null;
    }
    if (!request.optBoolean("received")) {
      ErrorReporter.report("payment_unverified");
      return null;
    }
    // Amount is rounded to cents (12.3456 gives round(1234.56) = 1235, so 12.35). Reference is cut
    // to 120 chars and note to 300.
    JSONObject payload = new JSONObject()
        .put("requestId", requestId)
        .put("expectedBalance", expected)
        .put("amount", Math.round(amount * 100.0) / 100.0)
        .put("method", method)
        .put("reference", reference.substring(
            0, Math.min(reference.length(), 120)))
        .put("note", request.optString("note").substring(
            0, Math.min(request.optString("note").length(), 300)));
    // A chosen account needs finance.manage and must match an id in state.accounts.
    if (!account.isEmpty()) {
      if (!PermissionChecker.hasPermission("finance.manage", session)) {
        ErrorReporter.report("permission_denied");
        return null;
      }
      boolean validAccount = false;
      JSONArray accounts = state.getJSONArray("accounts");
      for (int i = 0; i < accounts.length(); i += 1) {
        if (account.equals(accounts.getJSONObject(i).getString("id"))) {
          validAccount = true;
        }
      }
      if (!validAccount) {
        Logger2.reject("invalid_reference");
        return null;
      }
      payload.put("accountId", account);
    }
    return payload;
  }

  /**
   * Runs the scope check only for its reports; the result is dropped.
   */
  public static void requireCustomerScope(String store, JSONObject session) {
    hasCustomerScope(store, session);
  }

  private static boolean hasCustomerScope(String store, JSONObject session) {
    if (!PermissionChecker.hasPermission("customers.manage", session)) {
      ErrorReporter.report("permission_denied");
      return false;
    }
    // An empty store is passed on as null.
    if (!PermissionChecker.canAccessStore(store.isEmpty() ? null : store, session)) {
      ErrorReporter.report("scope_mismatch");
      return false;
    }
    return true;
  }
}
