/*
 * Validates administrative requests for stores, registers, device pairing and device revocation,
 * and builds the JSON command to send; on a failed check it reports an error code and returns
 * null. buildAdminCommand drives the flow. It checks the stores.manage permission and the protocol
 * version, and matches the request's business date and its catalog or entity revision against a
 * cached state snapshot. It then validates the fields of each action with getTrimmedString,
 * getValidInt and buildRegister. findById and checkStoreScope find the target entity and enforce
 * store-level access, validateAcknowledgement checks a reply against the sent envelope, and
 * resolveStoreId maps a request to the store it touches.
 */
package unnamed;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdminCommands {
    /**
     * Rejects an acknowledgement unless ok is true and its id is a UUID; when the envelope body
     * carries an id, the acknowledgement must echo that same id.
     */
    public static void validateAcknowledgement(JSONObject envelope, JSONObject ack) throws JSONException {
        if (!ack.optBoolean("ok") || !InventoryRequests.isUuid(ack.optString("id"))) {
            ErrorReporter.report("invalid_acknowledgement");
            return;
        }
        JSONObject body = envelope.getJSONObject("body");
        if (body.has("id") && !body.getString("id").equals(ack.getString("id"))) {
            ErrorReporter.report("invalid_acknowledgement");
        }
    }

    public static JSONObject buildAdminCommand(JSONObject standIn, JSONObject params, JSONObject state) throws JSONException {
        // An empty store id makes this first call check only the stores.manage permission; the
        // check for a specific store runs later, once the target store is known.
        checkStoreScope("", standIn);

        // Only branch admin protocol 1 is accepted; a missing value reads as 0 through optInt and
        // fails.
        if (state.optInt("branchAdminProtocol") != 1) {
            ErrorReporter.report("server_update_required");
            return null;
        }

        String action = params.getString("action");
        String requestId = params.getString("requestId");

        if (!InventoryRequests.isUuid(requestId)) {
            Logger2.reject("invalid_id");
            return null;
        }
        // The request must have been built for the snapshot's current business date; the command
        // then carries the snapshot's date.
        if (!state.getString("date").equals(params.getString("businessDate"))) {
            ErrorReporter.report("stale_document");
            return null;
        }

        JSONObject command = Errors.jsonOf("action", action, "requestId", requestId)
                .put("businessDate", state.getString("date"));

        // Create actions are guarded by the catalog revision because no entity exists yet; every
        // other action, pairing and device_revoke included, names an existing entity by id and is
        // guarded by that entity's revision.
        if ("store_create".equals(action) || "register_create".equals(action)) {
            if (!state.getString("catalogRevision").equals(params.getString("catalogRevision"))) {
                ErrorReporter.report("stale_document");
                return null;
            }
            command.put("catalogRevision", state.getString("catalogRevision"));
        } else {
            String targetIdParam = params.getString("id");
            if (!InventoryRequests.isUuid(targetIdParam)) {
                Logger2.reject("invalid_id");
                return null;
            }

            // Only store_update searches stores; every other action here searches registers, and
            // for a register the scope check uses the storeId of the store that owns it.
            JSONArray collection = state.getJSONArray("store_update".equals(action) ? "stores" : "registers");
            JSONObject entity = findById(targetIdParam, collection);
            String targetId = "store_update".equals(action) ? targetIdParam : entity.getString("storeId");
            checkStoreScope(targetId, standIn);

            // A revision that differs from the snapshot's means the request was built from an
            // outdated copy, so it is reported as stale.
            if (!entity.getString("revision").equals(params.getString("revision"))) {
                ErrorReporter.report("stale_document");
                return null;
            }
            command.put("id", targetIdParam).put("revision", entity.getString("revision"));
        }

        if ("store_create".equals(action) || "store_update".equals(action)) {
            if ("store_create".equals(action)) {
                // Store creation also needs the snapshot's canCreate flag, on top of the
                // stores.manage permission.
                if (!state.optBoolean("canCreate")) {
                    ErrorReporter.report("scope_mismatch");
                    return null;
                }
                String kind = params.getString("kind");
                if (!Arrays.asList("branch", "warehouse").contains(kind)) {
                    Logger2.reject("invalid_request");
                    return null;
                }
                if ("warehouse".equals(kind) && !state.optBoolean("multiWarehouse")) {
                    ErrorReporter.report("warehouse_off");
                    return null;
                }
                command.put("kind", kind);

                // firstRegister is optional and allowed only for a branch; when it is absent the
                // command gets JSON null, so the key is present on every store_create command.
                JSONObject firstRegister = params.optJSONObject("firstRegister");
                Object firstRegisterData;
                if (firstRegister != null) {
                    if (!"branch".equals(kind)) {
                        Logger2.reject("invalid_request");
                        return null;
                    }
                    firstRegisterData = buildRegister(firstRegister);
                } else {
                    firstRegisterData = JSONObject.NULL;
                }
                command.put("firstRegister", firstRegisterData);
            } else {
                command.put("active", params.getBoolean("active"));
            }

            // The code is trimmed and uppercased before matching, so " ab12 " becomes "AB12" and
            // passes, while "AB-1" fails the pattern.
            String code = getTrimmedString(params, "code", 8).toUpperCase(Locale.ROOT);
            String name = getTrimmedString(params, "name", 120);
            double vatPct = params.getDouble("serviceChargePct");
            // serviceChargePct must be finite and lie within 0 to 100 inclusive; the name must not
            // be empty after trimming.
            if (!code.matches("[A-Z0-9]{1,8}") || name.isEmpty()
                    || !Double.isFinite(vatPct) || vatPct < 0 || vatPct > 100) {
                Logger2.reject("invalid_request");
                return null;
            }

            command.put("code", code).put("name", name).put("serviceChargePct", vatPct);
            for (String field : new String[]{"address", "phone", "taxId", "timezone", "receiptHeader", "receiptFooter", "bcelShopCode"}) {
                // Length limits are address 500, receiptHeader and receiptFooter 1,000, timezone
                // 64, bcelShopCode 32, and phone and taxId 40; a missing or null field is stored
                // as an empty string.
                int max = field.equals("address") ? 500 : (field.startsWith("receipt") ? 1_000 : (field.equals("timezone") ? 64 : (field.equals("bcelShopCode") ? 32 : 40)));
                command.put(field, getTrimmedString(params, field, max));
            }
        } else if ("register_create".equals(action) || "register_update".equals(action)) {
            // Code, name and receipt width use the same checks as firstRegister, so the receipt
            // width must be 58 or 80.
            JSONObject register = buildRegister(params);
            command.put("code", register.get("code")).put("name", register.get("name")).put("receiptWidth", register.get("receiptWidth"));

            // register_create returns from this block with the store id, so the lock, printer and
            // drawer settings below are validated only for register_update.
            if ("register_create".equals(action)) {
                String branchId = params.getString("storeId");
                checkStoreScope(branchId, standIn);
                JSONObject branch = findById(branchId, state.getJSONArray("stores"));
                // The target store must be active and must not be a warehouse; a missing kind
                // reads as empty and passes.
                if (!branch.optBoolean("active")) {
                    ErrorReporter.report("branch_inactive");
                    return null;
                }
                if ("warehouse".equals(branch.optString("kind"))) {
                    ErrorReporter.report("warehouse_no_register");
                    return null;
                }
                return command.put("storeId", branchId);
            }

            int autoLockSec = getValidInt("autoLockSec", params);
            int printerPort = getValidInt("printerPort", params);
            // autoLockSec must be 0 to 3,600 and printerPort 1 to 65,535, both inclusive.
            if (autoLockSec < 0 || autoLockSec > 3_600 || printerPort < 1 || printerPort > 65_535) {
                Logger2.reject("invalid_request");
                return null;
            }

            String printerKind = params.getString("printerKind");
            if (!Arrays.asList("none", "network").contains(printerKind)) {
                Logger2.reject("invalid_request");
                return null;
            }

            // drawerPin must be present. JSON null leaves it unset, and any other value must be
            // the number 2 or 5. An absent key yields Java null, which fails the Number check and
            // is rejected.
            Object drawerPin = params.opt("drawerPin");
            if (drawerPin != JSONObject.NULL) {
                if (!(drawerPin instanceof Number) || ((Number)drawerPin).doubleValue() != 2 && ((Number)drawerPin).doubleValue() != 5) {
                    Logger2.reject("invalid_request");
                    return null;
                }
            }

            command.put("active", params.getBoolean("active"))
                    .put("autoLockSec", autoLockSec)
                    .put("printerKind", printerKind)
                    .put("printerHost", getTrimmedString(params, "printerHost", 120))
                    .put("printerPort", printerPort)
                    .put("drawerPin", drawerPin)
                    .put("bcelTerminalId", getTrimmedString(params, "bcelTerminalId", 32));
        } else if ("pairing".equals(action)) {
            // Pairing adds only the replaceDevice flag to the id and revision already checked.
            command.put("replaceDevice", params.getBoolean("replaceDevice"));
        } else if ("device_revoke".equals(action)) {
            // Revocation needs a reason that is not empty and has at most 300 characters after
            // trimming, plus an explicit confirmOffline flag; the command stores confirmOffline as
            // true.
            String reason = getTrimmedString(params, "reason", 300);
            if (reason.isEmpty()) {
                Logger2.reject("reason_required");
                return null;
            }
            if (!params.optBoolean("confirmOffline")) {
                ErrorReporter.report("device_confirmation_required");
                return null;
            }
            command.put("reason", reason).put("confirmOffline", true);
        } else {
            // An unrecognised action reaches this point only after it has passed the id, register
            // lookup and revision checks above.
            Logger2.reject("unknown_command");
            return null;
        }
        return command;
    }

    /**
     * Returns the first element whose id matches; when none matches it reports scope_mismatch, so
     * an unknown id is treated as outside the caller's scope.
     */
    public static JSONObject findById(String id, JSONArray collection) throws JSONException {
        for (int i = 0; i < collection.length(); i++) {
            if (Errors.matchesField(collection, i, "id", id)) {
                return collection.getJSONObject(i);
            }
        }
        ErrorReporter.report("scope_mismatch");
        return null;
    }

    /**
     * Accepts a JSON number only if it is finite, whole and within int range, so 80 and 80.0 both
     * give 80, while 80.5, 3e9 and the string "80" are rejected; a missing key makes obj.get throw
     * JSONException.
     */
    public static int getValidInt(String key, JSONObject obj) throws JSONException {
        Object val = obj.get(key);
        if (!(val instanceof Number) || !Double.isFinite(((Number)val).doubleValue()) || Math.rint(((Number)val).doubleValue()) != ((Number)val).doubleValue() || ((Number)val).doubleValue() < -2_147_483_648.0 || ((Number)val).doubleValue() > 2_147_483_647.0) {
            Logger2.reject("invalid_request");
            return 0;
        }
        return (int)((Number)val).doubleValue();
    }

    /**
     * Requires a code of 1 to 6 letters or digits after trimming and uppercasing, a name of 1 to
     * 80 characters, and a receipt width of exactly 58 or 80.
     */
    public static JSONObject buildRegister(JSONObject params) throws JSONException {
        String code = getTrimmedString(params, "code", 6).toUpperCase(Locale.ROOT);
        String name = getTrimmedString(params, "name", 80);
        int receiptWidth = getValidInt("receiptWidth", params);
        if (!code.matches("[A-Z0-9]{1,6}") || name.isEmpty() || receiptWidth != 58 && receiptWidth != 80) {
            Logger2.reject("invalid_request");
            return null;
        }
        return Errors.jsonOf("code", code, "name", name).put("receiptWidth", receiptWidth);
    }

    /**
     * A permission failure is reported first; the store check runs only when the permission holds
     * and storeId is not empty.
     */
    public static void checkStoreScope(String storeId, JSONObject standIn) {
        if (!PermissionChecker.hasPermission("stores.manage", standIn)) {
            ErrorReporter.report("permission_denied");
        } else if (!storeId.isEmpty() && !PermissionChecker.canAccessStore(storeId, standIn)) {
            ErrorReporter.report("scope_mismatch");
        }
    }

    /**
     * Follows the same target choice as buildAdminCommand: store creation has no store yet and
     * yields an empty string, store update and register creation name the store directly, and
     * every other action looks up a register and returns its storeId.
     */
    public static String resolveStoreId(JSONObject params, JSONObject state) throws JSONException {
        String action = params.getString("action");
        if ("store_create".equals(action)) return "";
        if ("store_update".equals(action)) return params.getString("id");
        if ("register_create".equals(action)) return params.getString("storeId");

        JSONArray registers = state.getJSONArray("registers");
        JSONObject register = findById(params.getString("id"), registers);
        return register.getString("storeId");
    }

    /**
     * Absent and JSON-null values become an empty string, so optional fields need no separate
     * presence check; values that are not strings, and strings longer than maxLength chars after
     * trimming, are rejected.
     */
    public static String getTrimmedString(JSONObject obj, String key, int maxLength) {
        Object val = obj.opt(key);
        if (val == null || val == JSONObject.NULL) {
            return "";
        }
        if (!(val instanceof String)) {
            Logger2.reject("invalid_request");
            return null;
        }
        String trimmed = ((String)val).trim();
        if (trimmed.length() > maxLength) {
            Logger2.reject("invalid_request");
            return null;
        }
        return trimmed;
    }
}
