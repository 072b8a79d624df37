/*
 * Tests StaffRequestValidator.validateStaffRequest, which checks a session and a staff or role
 * request against a staff-admin snapshot and returns the command to send. The snapshot has a
 * permission catalog, one store, an owner role and a cashier role held by two users, and a single
 * user u1 who is the caller, with an empty email. The tests cover creating a member, saving and
 * deleting roles, and the caller's own credentials and profile, each next to the refusal that one
 * changed field causes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.Refusals.refused;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The staff and role changes a manager may send (StaffRequestValidator): what the command carries, and each refusal. */
public class StaffRequestValidatorTest {
    /**
     * The snapshot date and each request's businessDate.
     */
    private static final String DATE = "2026-12-16";
    /**
     * The snapshot's only store.
     */
    private static final String STORE = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";

    private static JSONObject owner() throws Exception {
        return new JSONObject().put("user", new JSONObject().put("id", "u1").put("roleKey", "owner"));
    }

    /**
     * Catalog revision cat1, and role revisions o1 and c1. The cashier role has users 2, which
     * blocks its deletion.
     */
    private static JSONObject state() throws Exception {
        return new JSONObject().put("staffAdminProtocol", 1).put("date", DATE).put("owner", true).put("catalogRevision", "cat1")
                .put("permissions", new JSONArray().put("pos.sell").put("pos.refund").put("billing.manage"))
                .put("stores", new JSONArray().put(new JSONObject().put("id", STORE)))
                .put("roles", new JSONArray().put(new JSONObject().put("id", "r-owner").put("key", "owner").put("revision", "o1"))
                        .put(new JSONObject().put("id", "r-cash").put("key", "cashier").put("revision", "c1").put("users", 2)))
                .put("users", new JSONArray().put(new JSONObject().put("id", "u1").put("email", "").put("editable", true)
                        .put("self", true).put("revision", "v1")));
    }

    /**
     * The action is set here; revision fields are added per action.
     */
    private static JSONObject request(String action) throws Exception {
        return new JSONObject().put("action", action).put("requestId", "a3f1e2d4-0000-4000-8000-0000000000aa").put("businessDate", DATE);
    }

    @Test
    public void aNewMemberIsCreatedWithTrimmedFieldsAndAnOptionalPin() throws Exception {
        // Name and phone are padded with spaces, and the email is empty.
        JSONObject create = request("create").put("catalogRevision", "cat1").put("name", " ນາງ ດາວ ").put("email", "")
                .put("phone", " 020 ").put("roleId", "r-cash").put("storeIds", new JSONArray().put(STORE));
        JSONObject made = StaffRequestValidator.validateStaffRequest(owner(), create, state());
        assertEquals("ນາງ ດາວ", made.getString("name"));
        // No pin was sent, so the result has no pin key.
        assertFalse(made.has("pin"));
        // create.put changes create itself, so every copy made from it below also carries pin
        // 0123.
        assertEquals("0123", StaffRequestValidator.validateStaffRequest(owner(), create.put("pin", "0123"), state()).getString("pin"));
        // A seven-digit pin is refused, while the four-digit 0123 keeps its leading zero.
        refused("pin_invalid", () -> StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(create.toString()).put("pin", "1234567"), state()));
        // A password needs an email to sign in with.
        refused("email_invalid", () -> StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(create.toString()).put("password", "long-enough-1"), state()));
        // With an email present, a short password is what gets refused.
        refused("password_invalid", () -> StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(create.toString())
                .put("email", "d@shop.la").put("password", "short"), state()));
        // The same store listed twice is refused as an id error.
        refused("invalid_id", () -> StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(create.toString())
                .put("storeIds", new JSONArray().put(STORE).put(STORE)), state()));
        // A member with no store is refused as out of scope.
        refused("scope_mismatch", () -> StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(create.toString())
                .put("storeIds", new JSONArray()), state()));
        // cat0 against the snapshot's cat1.
        refused("stale_document", () -> StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(create.toString())
                .put("catalogRevision", "cat0"), state()));
        // r-x names no role in the snapshot.
        refused("not_found", () -> StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(create.toString()).put("roleId", "r-x"), state()));
    }

    @Test
    public void rolesAreTheOwnersAndTheOwnerRoleIsLeftAlone() throws Exception {
        // Saves the cashier role at its current revision c1.
        JSONObject save = request("role_save").put("roleId", "r-cash").put("revision", "c1").put("name", "Cashier").put("maxDiscountPct", 10)
                .put("permissions", new JSONArray().put("pos.refund").put("pos.sell"));
        // The permissions come back as [pos.refund, pos.sell].
        assertEquals("[\"pos.refund\",\"pos.sell\"]", StaffRequestValidator.validateStaffRequest(owner(), save, state()).getJSONArray("permissions").toString());
        // billing.manage is refused here even though the snapshot's permission list includes it.
        refused("invalid_request", () -> StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(save.toString())
                .put("permissions", new JSONArray().put("billing.manage")), state()));
        // A duplicated permission is refused.
        refused("invalid_request", () -> StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(save.toString())
                .put("permissions", new JSONArray().put("pos.sell").put("pos.sell")), state()));
        // The owner role cannot be saved, even by an owner at the right revision.
        refused("permission_denied", () -> StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(save.toString())
                .put("roleId", "r-owner").put("revision", "o1"), state()));
        // The cashier role still has users, so it cannot be deleted.
        refused("role_in_use", () -> StaffRequestValidator.validateStaffRequest(owner(), request("role_delete").put("roleId", "r-cash").put("revision", "c1"), state()));
        // Even with staff.manage, a manager is refused on a role save.
        JSONObject manager = new JSONObject().put("user", new JSONObject().put("roleKey", "manager").put("permissions", new JSONArray().put("staff.manage")));
        refused("permission_denied", () -> StaffRequestValidator.validateStaffRequest(manager, save, state()));
    }

    @Test
    public void ownCredentialsAndProfileRules() throws Exception {
        // A password change for the caller's own user, at revision v1.
        JSONObject password = request("credentials").put("userId", "u1").put("revision", "v1").put("kind", "password").put("password", "long-enough-1");
        // u1 has an empty email in the snapshot, so a password cannot be set.
        refused("email_invalid", () -> StaffRequestValidator.validateStaffRequest(owner(), password, state()));
        // A fresh snapshot whose single user is given an email.
        JSONObject withEmail = state();
        withEmail.getJSONArray("users").getJSONObject(0).put("email", "owner@shop.example");
        // Changing one's own password needs the current one.
        refused("password_invalid", () -> StaffRequestValidator.validateStaffRequest(owner(), password, withEmail));
        // The current password is passed through in the result.
        assertEquals("old-password", StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(password.toString())
                .put("currentPassword", "old-password"), withEmail).getString("currentPassword"));
        // The caller's own profile, with active set to false.
        JSONObject profile = request("profile").put("userId", "u1").put("revision", "v1").put("name", "ນາງ ສົມໃຈ").put("email", "")
                .put("roleId", "r-owner").put("storeIds", new JSONArray().put(STORE)).put("commissionPct", 0).put("active", false);
        // A user cannot deactivate themselves.
        refused("self_deactivate", () -> StaffRequestValidator.validateStaffRequest(owner(), profile, state()));
        // 101 is above the allowed commission range.
        refused("invalid_request", () -> StaffRequestValidator.validateStaffRequest(owner(), new JSONObject(profile.toString())
                .put("active", true).put("commissionPct", 101), state()));
    }
}
