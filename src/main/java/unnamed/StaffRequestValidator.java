/*
 * Checks a staff-management request against the caller's session and a state snapshot, and returns
 * a JSON command echoing the validated fields. validateStaffRequest first requires the
 * staff.manage permission, protocol 1, a UUID request id, and a business date equal to the
 * state's. It then branches: role_ actions (owner only) create, save or delete roles, while
 * create, profile and credentials manage users. Most rejections call ErrorReporter.fail or
 * Logger2.invalid with a code, followed by return null. Revision and catalogRevision values must
 * equal the state's, to catch edits based on an outdated copy.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StaffRequestValidator {
    public static JSONObject validateStaffRequest(JSONObject session, JSONObject request, JSONObject state) throws JSONException {
        checkStaffPermission(session);
        // A missing staffAdminProtocol reads as 0, so it is refused as server_update_required.
        if (state.optInt("staffAdminProtocol") != 1) {
            ErrorReporter.fail("server_update_required");
            return null;
        }
        String action = request.getString("action");
        String requestId = request.getString("requestId");
        if (!InventoryRequests.isUuid(requestId)) {
            Logger2.invalid("invalid_id");
            return null;
        }
        if (!state.getString("date").equals(request.getString("businessDate"))) {
            ErrorReporter.fail("stale_document");
            return null;
        }
        // The command starts with action and requestId, and each branch adds its own fields.
        JSONObject command = Errors.jsonOf("action", action, "requestId", requestId);
        command.put("businessDate", state.getString("date"));
        if (action.startsWith("role_")) {
            // Role actions need both the session user's roleKey to be "owner" and the state's
            // owner flag; missing either one denies the request.
            if (!"owner".equals(session.getJSONObject("user").optString("roleKey")) || !state.optBoolean("owner")) {
                ErrorReporter.fail("permission_denied");
                return null;
            }
            if ("role_create".equals(action)) {
                if (!request.getString("catalogRevision").equals(state.getString("catalogRevision"))) {
                    ErrorReporter.fail("stale_document");
                    return null;
                }
                String name = readTrimmedString(request, "name", 60);
                if (name.isEmpty()) {
                    Logger2.invalid("invalid_request");
                    return null;
                }
                // copyId is preset to JSONObject.NULL, so a create with no copy source still
                // carries the key explicitly.
                command.put("name", name).put("catalogRevision", state.getString("catalogRevision")).put("copyId", JSONObject.NULL);
                if (request.isNull("copyId")) {
                    return command;
                }
                String copyId = request.getString("copyId");
                // The role to copy is looked up by id in the state's roles, and copying the owner
                // role is denied.
                if ("owner".equals(CommandProcessor.findByKey("id", copyId, state.getJSONArray("roles")).optString("key"))) {
                    ErrorReporter.fail("permission_denied");
                    return null;
                }
                return command.put("copyId", copyId);
            }
            if (!Arrays.asList("role_save", "role_delete").contains(action)) {
                Logger2.invalid("unknown_command");
                return null;
            }
            String roleId = request.getString("roleId");
            JSONObject role = CommandProcessor.findByKey("id", roleId, state.getJSONArray("roles"));
            // The owner role can be neither saved nor deleted.
            if ("owner".equals(role.optString("key"))) {
                ErrorReporter.fail("permission_denied");
                return null;
            }
            if (!request.getString("revision").equals(role.getString("revision"))) {
                ErrorReporter.fail("stale_document");
                return null;
            }
            command.put("roleId", roleId).put("revision", role.getString("revision"));
            if ("role_delete".equals(action)) {
                // optInt gives 0 for a missing users count, so a non-system role without that key
                // counts as unused and can be deleted.
                if (!role.optBoolean("system") && role.optInt("users") <= 0) {
                    return command;
                }
                ErrorReporter.fail("role_in_use");
                return null;
            }
            String roleName = readTrimmedString(request, "name", 60);
            double maxDiscountPct = request.getDouble("maxDiscountPct");
            // isFinite rejects NaN and infinities; the range is inclusive, so 100.0 passes and
            // 100.5 fails.
            if (roleName.isEmpty() || !Double.isFinite(maxDiscountPct) || maxDiscountPct < 0.0d || maxDiscountPct > 100.0d) {
                Logger2.invalid("invalid_request");
                return null;
            }
            JSONArray requested = request.getJSONArray("permissions");
            JSONArray allowed = state.getJSONArray("permissions");
            JSONArray permissions = new JSONArray();
            HashSet<String> allowedSet = new HashSet<>();
            TreeSet<String> selected = new TreeSet<>();
            for (int i = 0; i < allowed.length(); i++) {
                allowedSet.add(allowed.getString(i));
            }
            for (int i = 0; i < requested.length(); i++) {
                String permission = requested.getString(i);
                // Each permission must be in the state's list, must not be billing.manage, and
                // must not repeat; TreeSet.add returns false for a duplicate, so [a, b, a] fails
                // on the third entry.
                if (!allowedSet.contains(permission) || "billing.manage".equals(permission) || !selected.add(permission)) {
                    Logger2.invalid("invalid_request");
                    return null;
                }
            }
            // The TreeSet emits permissions sorted, so a request of ["b","a"] is stored as
            // ["a","b"].
            for (String permission : selected) {
                permissions.put(permission);
            }
            return command.put("name", roleName).put("maxDiscountPct", maxDiscountPct).put("permissions", permissions);
        }
        if (!Arrays.asList("create", "profile", "credentials").contains(action)) {
            Logger2.invalid("unknown_command");
            return null;
        }
        JSONObject user = null;
        // For profile and credentials the target user must be editable and match its revision; for
        // create no user exists, so user stays null.
        if (!"create".equals(action)) {
            String userId = request.getString("userId");
            user = CommandProcessor.findByKey("id", userId, state.getJSONArray("users"));
            if (!user.optBoolean("editable")) {
                ErrorReporter.fail("scope_mismatch");
                return null;
            }
            if (!request.getString("revision").equals(user.getString("revision"))) {
                ErrorReporter.fail("stale_document");
                return null;
            }
            command.put("userId", userId).put("revision", user.getString("revision"));
        }
        if ("credentials".equals(action)) {
            String kind = request.getString("kind");
            command.put("kind", kind);
            if ("pin".equals(kind)) {
                String pin = request.getString("pin");
                // matches needs the whole string: "12345" passes, while "123" and "12a4" fail.
                if (!pin.matches("[0-9]{4,6}")) {
                    Logger2.invalid("pin_invalid");
                    return null;
                }
                return command.put("pin", pin);
            }
            if (!"password".equals(kind)) {
                Logger2.invalid("unknown_command");
                return null;
            }
            if (user.optString("email").isEmpty()) {
                Logger2.invalid("email_invalid");
                return null;
            }
            String password = request.getString("password");
            checkPassword(password, state);
            command.put("password", password);
            // Only a user changing their own password must also send currentPassword, non-empty
            // and at most 200 characters.
            if (!user.optBoolean("self")) {
                return command;
            }
            String currentPassword = request.optString("currentPassword");
            if (currentPassword.isEmpty() || currentPassword.length() > 200) {
                Logger2.invalid("password_invalid");
                return null;
            }
            return command.put("currentPassword", currentPassword);
        }
        if ("create".equals(action)) {
            if (!request.getString("catalogRevision").equals(state.getString("catalogRevision"))) {
                ErrorReporter.fail("stale_document");
                return null;
            }
            command.put("catalogRevision", state.getString("catalogRevision"));
        }
        // After trimming, the name may have up to 120 characters, the email 200 and the phone 40;
        // only the name must be non-empty.
        String userName = readTrimmedString(request, "name", 120);
        String userRoleId = request.getString("roleId");
        String email = readTrimmedString(request, "email", 200);
        if (userName.isEmpty()) {
            Logger2.invalid("invalid_request");
            return null;
        }
        // The returned role is discarded, so only the lookup of roleId itself matters here.
        CommandProcessor.findByKey("id", userRoleId, state.getJSONArray("roles"));
        JSONArray storeIds = request.getJSONArray("storeIds");
        JSONArray stores = state.getJSONArray("stores");
        JSONArray storeIdArray = new JSONArray();
        HashSet<String> seenStores = new HashSet<>();
        // An empty storeIds list is accepted only when the state's canAllStores is true; more than
        // 500 ids are always refused.
        if (storeIds.length() > 500 || (storeIds.length() == 0 && !state.optBoolean("canAllStores"))) {
            ErrorReporter.fail("scope_mismatch");
            return null;
        }
        for (int i = 0; i < storeIds.length(); i++) {
            String storeId = storeIds.getString(i);
            // A repeated store id is rejected as invalid_id, and each id is looked up in the
            // state's stores.
            if (!seenStores.add(storeId)) {
                Logger2.invalid("invalid_id");
                return null;
            }
            CommandProcessor.findByKey("id", storeId, stores);
            storeIdArray.put(storeId);
        }
        JSONObject userCommand = command.put("name", userName).put("email", email).put("phone", readTrimmedString(request, "phone", 40)).put("roleId", userRoleId).put("storeIds", storeIdArray);
        if ("profile".equals(action)) {
            boolean active = request.getBoolean("active");
            double commissionPct = request.getDouble("commissionPct");
            if (!Double.isFinite(commissionPct) || commissionPct < 0.0d || commissionPct > 100.0d) {
                Logger2.invalid("invalid_request");
                return null;
            }
            // A user cannot deactivate their own account.
            if (user.optBoolean("self") && !active) {
                ErrorReporter.fail("self_deactivate");
                return null;
            }
            return userCommand.put("active", active).put("commissionPct", commissionPct);
        }
        // From here the action is create: optString turns an absent password or pin into "", and
        // that value is then skipped.
        String newPassword = request.optString("password");
        String newPin = request.optString("pin");
        if (!newPassword.isEmpty()) {
            if (email.isEmpty()) {
                Logger2.invalid("email_invalid");
                return null;
            }
            checkPassword(newPassword, state);
            userCommand.put("password", newPassword);
        }
        if (newPin.isEmpty()) {
            return userCommand;
        }
        if (!newPin.matches("[0-9]{4,6}")) {
            Logger2.invalid("pin_invalid");
            return null;
        }
        return userCommand.put("pin", newPin);
    }

    public static void checkPassword(String password, JSONObject state) {
        // The minimum comes from passwordMinLength, defaulting to 10 when absent, and the maximum
        // is fixed at 200.
        if (password.length() < state.optInt("passwordMinLength", 10) || password.length() > 200) {
            Logger2.invalid("password_invalid");
        }
    }

    public static void checkStaffPermission(JSONObject session) {
        if (!PermissionChecker.hasPermission("staff.manage", session)) {
            ErrorReporter.fail("permission_denied");
        }
    }

    public static String readTrimmedString(JSONObject source, String key, int maxLength) {
        // A missing key gives "", and trimming happens before the length check, so "  ab  " with
        // maxLength 2 returns "ab".
        String value = source.optString(key, "").trim();
        if (value.length() > maxLength) {
            Logger2.invalid("invalid_request");
            return null;
        }
        return value;
    }
}
