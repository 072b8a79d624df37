/*
 * Validates and normalizes inventory requests held as JSON, returning a new JSONObject for an
 * accepted request or null after logging or reporting a code. processRequest first checks the
 * request id and the policy's replayProtection flag. It then branches on the action: "create"
 * validates the body's own lines, while the other actions must first match the policy's storeId
 * and are checked against policy flags and, for "receive", the policy's order lines.
 * checkPermission is a separate gate over PermissionChecker, and isUuid is the id-format test both
 * use.
 */
package unnamed;

import java.time.LocalDate;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and has no shared state, so callers never need an instance.
 */
public abstract class InventoryRequests {

    /**
     * Only the accepted paths return a non-null object, and each of them starts from result, so
     * every accepted output echoes requestId; a missing required key makes the org.json getters
     * throw JSONException instead of returning null.
     */
    public static JSONObject processRequest(String action, String requestStoreId, JSONObject body, JSONObject policy) throws JSONException {
        String requestId = body.getString("requestId");
        if (!isUuid(requestId)) {
            Logger2.log("invalid_id");
        } else if (policy.optInt("replayProtection") != 1) {
            ErrorReporter.report("server_update_required");
        } else {
            JSONObject result = new JSONObject().put("requestId", requestId);
            // Create is tested before the store comparison below, so it is never matched against
            // policy storeId and carries requestStoreId into its output instead.
            if ("create".equals(action)) {
                String supplierId = body.optString("supplierId");
                String expected = body.optString("expected");
                // An absent supplierId reads as "" and is allowed; it becomes JSONObject.NULL in
                // the output.
                if (!supplierId.isEmpty() && !isUuid(supplierId)) {
                    Logger2.log("supplier_invalid");
                    return null;
                } else {
                    // An empty date skips the parse; the output keeps the original string, not the
                    // parsed value.
                    if (!expected.isEmpty()) {
                        // Rejects malformed dates by throwing
                        LocalDate.parse(expected);
                    }

                    JSONArray lines = body.getJSONArray("lines");
                    JSONArray items = new JSONArray();
                    // Accepts 1 to 100 lines: both 0 and 101 lines end at the empty_lines log.
                    if (lines.length() != 0 && lines.length() <= 100) {
                        HashSet<String> seen = new HashSet<>();

                        for (int i = 0; i < lines.length(); i++) {
                            JSONObject line = lines.getJSONObject(i);
                            String variantId = line.getString("variantId");
                            double qty = line.getDouble("qty");
                            // isUuid runs before seen.add, so only well-formed ids are recorded,
                            // and a repeat id makes add return false; qty must lie in (0, 1e9], so
                            // 0, NaN and 1e9 + 1 fail while 1e9 passes.
                            if (!isUuid(variantId) || !seen.add(variantId) || !Double.isFinite(qty) || qty <= 0.0D || qty > 1.0E9D) {
                                Logger2.log("invalid_quantity");
                                return null;
                            }

                            JSONObject item = new JSONObject().put("variantId", variantId).put("qty", qty);
                            // Cost is optional: an absent key, JSON null or an empty string skips
                            // it; otherwise getDouble must parse it, and 0 through 1e13 is
                            // accepted.
                            if (line.has("cost") && !line.isNull("cost") && !line.optString("cost").isEmpty()) {
                                double cost = line.getDouble("cost");
                                if (!Double.isFinite(cost) || cost < 0.0D || cost > 1.0E13D) {
                                    Logger2.log("invalid_amount");
                                    return null;
                                }

                                item.put("cost", cost);
                            }

                            items.put(item);
                        }

                        // note is trimmed and draft defaults to false when absent.
                        return result.put("storeId", requestStoreId).put("supplierId", supplierId.isEmpty() ? JSONObject.NULL : supplierId).put("expected", expected).put("note", body.optString("note").trim()).put("draft", body.optBoolean("draft")).put("lines", items);
                    } else {
                        Logger2.log("empty_lines");
                        return null;
                    }
                }
            } else if (!requestStoreId.equals(policy.optString("storeId"))) {
                ErrorReporter.report("scope_mismatch");
            } else if ("receive".equals(action)) {
                if (!policy.optBoolean("canReceive")) {
                    ErrorReporter.report("bad_status");
                } else {
                    // Unlike create, receive puts no upper bound on the number of lines.
                    JSONArray lines = body.getJSONArray("lines");
                    JSONArray items = new JSONArray();
                    JSONArray orderLines = policy.getJSONArray("lines");
                    HashSet<String> seen = new HashSet<>();

                    for (int i = 0; i < lines.length(); i++) {
                        JSONObject line = lines.getJSONObject(i);
                        String lineId = line.getString("lineId");
                        JSONObject orderLine = null;

                        // The loop does not stop at a match, so if order-line ids repeat, the last
                        // matching entry is used.
                        for (int j = 0; j < orderLines.length(); j++) {
                            if (Errors.fieldEquals(orderLines, j, "id", lineId)) {
                                orderLine = orderLines.getJSONObject(j);
                            }
                        }

                        // qty is read before the validity test, so a missing qty throws even when
                        // lineId is bad.
                        double qty = line.getDouble("qty");
                        // With open 5, qty 5 passes and 5.5 fails; orderLine != null is tested
                        // first, so open is only read for a found line.
                        if (isUuid(lineId) && seen.add(lineId) && orderLine != null && Double.isFinite(qty) && qty > 0.0D && !(qty > orderLine.getDouble("open"))) {
                            // A single tracked line rejects the whole request, not just that line.
                            if (orderLine.optBoolean("tracked")) {
                                ErrorReporter.report("tracking_required");
                                return null;
                            }

                            items.put(new JSONObject().put("lineId", lineId).put("qty", qty));
                        } else {
                            Logger2.log("invalid_quantity");
                            return null;
                        }
                    }

                    // Reached only when the body's lines array is empty, since every other failure
                    // returns inside the loop.
                    if (items.length() == 0) {
                        Logger2.log("empty_lines");
                        return null;
                    }
                    return result.put("lines", items);
                }
            } else if ("send".equals(action) && policy.optBoolean("canSend")) {
                return result.put("action", "send");
            } else if ("cancel".equals(action) && policy.optBoolean("canCancel")) {
                String reason = body.optString("reason").trim();
                // The trimmed reason must be 1 to 300 characters.
                if (!reason.isEmpty() && reason.length() <= 300) {
                    return result.put("action", "cancel").put("reason", reason);
                } else {
                    Logger2.log("reason_required");
                    return null;
                }
            } else {
                ErrorReporter.report("bad_status");
            }
        }

        // Reached after each ErrorReporter.report branch; the caller gets null unless the report
        // itself throws.
        return null;
    }

    public static void checkPermission(String storeId, JSONObject policy) {
        String errorCode;
        // The permission check comes first, so a caller lacking it gets permission_denied even
        // when the store is also wrong.
        if (!PermissionChecker.hasPermission("inventory.manage", policy)) {
            errorCode = "permission_denied";
        } else if (storeId.isEmpty() || !PermissionChecker.canAccessStore(storeId, policy)) {
            errorCode = "scope_mismatch";
        } else {
            return;
        }

        ErrorReporter.report(errorCode);
    }

    /**
     * Null returns false; String.matches requires the whole value to fit the 8-4-4-4-12 hex
     * pattern in either case, with no check of the version digit.
     */
    public static boolean isUuid(String value) {
        return value != null && value.matches("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    }

}
