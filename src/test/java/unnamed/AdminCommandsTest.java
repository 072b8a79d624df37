/*
 * Checks how AdminCommands.buildAdminCommand turns a branch-admin action into a command, or
 * refuses it with a code. Each command is checked against the signed-in user and a directory
 * snapshot of stores, registers, revisions and the create flag. The tests build valid commands,
 * then copy and alter one field at a time, so each refusal code can be traced to a single rule.
 * The last part checks validateAcknowledgement, which accepts a server reply only when the reply's
 * id matches the id in the queued command's body.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Refusals.refused;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** A branch-admin command (AdminCommands): stores, registers, pairing, revoking a device; and each refusal. */
public class AdminCommandsTest {
    private static final String STORE = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";
    private static final String WAREHOUSE = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0009";
    private static final String TILL = "b2000000-0000-4000-8000-000000000001";

    /**
     * A session whose user has the owner role and no explicit permission list.
     */
    private static JSONObject owner() throws Exception {
        return new JSONObject().put("user", new JSONObject().put("roleKey", "owner"));
    }

    /**
     * Snapshot with one active branch store, one active warehouse and one register in the branch;
     * the revisions and catalogRevision are what commands must match.
     */
    private static JSONObject directory() throws Exception {
        return new JSONObject().put("branchAdminProtocol", 1).put("date", "2026-12-16").put("catalogRevision", "k1").put("canCreate", true)
                .put("stores", new JSONArray().put(new JSONObject().put("id", STORE).put("revision", "s1").put("active", true))
                        .put(new JSONObject().put("id", WAREHOUSE).put("revision", "s2").put("active", true).put("kind", "warehouse")))
                .put("registers", new JSONArray().put(new JSONObject().put("id", TILL).put("storeId", STORE).put("revision", "t1")));
    }

    /**
     * Common fields of every command: a fixed requestId and a businessDate equal to the
     * directory's date.
     */
    private static JSONObject command(String action) throws Exception {
        return new JSONObject().put("action", action).put("requestId", "a3f1e2d4-0000-4000-8000-0000000000aa").put("businessDate", "2026-12-16");
    }

    @Test
    public void storesAndTheirRegisters() throws Exception {
        // The code is given padded and in lower case to check that it is trimmed and upper-cased
        // to NX2.
        JSONObject store = command("store_create").put("catalogRevision", "k1").put("kind", "branch").put("code", " nx2 ").put("name", "ສາຂາ 3")
                .put("serviceChargePct", 5);
        JSONObject made = AdminCommands.buildAdminCommand(owner(), store, directory());
        assertEquals("NX2", made.getString("code"));
        assertEquals(JSONObject.NULL, made.get("firstRegister"));
        // Each refused variant is built from a copy through toString, so changing one field leaves
        // the base command valid for the next check.
        refused("warehouse_off", () -> AdminCommands.buildAdminCommand(owner(), new JSONObject(store.toString()).put("kind", "warehouse"), directory()));
        refused("invalid_request", () -> AdminCommands.buildAdminCommand(owner(), new JSONObject(store.toString()).put("code", "NX-2"), directory()));
        // A service charge of 5 passes and 101 is refused, so the allowed range ends somewhere
        // between them.
        refused("invalid_request", () -> AdminCommands.buildAdminCommand(owner(), new JSONObject(store.toString()).put("serviceChargePct", 101), directory()));
        // With canCreate turned off in the directory, the same owner command is refused for scope.
        refused("scope_mismatch", () -> AdminCommands.buildAdminCommand(owner(), store, directory().put("canCreate", false)));
        JSONObject register = command("register_create").put("catalogRevision", "k1").put("code", "02").put("name", "ເຄົາເຕີ 2").put("receiptWidth", 80);
        assertEquals(STORE, AdminCommands.buildAdminCommand(owner(), new JSONObject(register.toString()).put("storeId", STORE), directory()).getString("storeId"));
        // A register cannot be created in the warehouse store, even with otherwise valid fields.
        refused("warehouse_no_register", () -> AdminCommands.buildAdminCommand(owner(), new JSONObject(register.toString()).put("storeId", WAREHOUSE), directory()));
        // Receipt widths of 80 and 58 pass elsewhere in this class, while 76 is refused.
        refused("invalid_request", () -> AdminCommands.buildAdminCommand(owner(), new JSONObject(register.toString()).put("storeId", STORE).put("receiptWidth", 76), directory()));
        JSONObject manager = new JSONObject().put("user", new JSONObject().put("permissions", new JSONArray().put("reports.view")));
        // A user holding only the reports.view permission and no owner role is refused.
        refused("permission_denied", () -> AdminCommands.buildAdminCommand(manager, store, directory()));
    }

    @Test
    public void aRegistersPrinterDrawerAndDevice() throws Exception {
        JSONObject update = command("register_update").put("id", TILL).put("revision", "t1").put("code", "01").put("name", "ເຄົາເຕີ 1")
                .put("receiptWidth", 58).put("active", true).put("autoLockSec", 0).put("printerKind", "network").put("printerHost", "10.0.0.9")
                .put("printerPort", 9100).put("drawerPin", 2.0);
        assertEquals("network", AdminCommands.buildAdminCommand(owner(), update, directory()).getString("printerKind"));
        // A drawerPin of 2.0 passes in the base update, while 3 is refused.
        refused("invalid_request", () -> AdminCommands.buildAdminCommand(owner(), new JSONObject(update.toString()).put("drawerPin", 3), directory()));
        refused("invalid_request", () -> AdminCommands.buildAdminCommand(owner(), new JSONObject(update.toString()).put("printerPort", 0), directory()));
        // The update names revision t0 while the directory holds t1 for this register, so the
        // command is refused as stale.
        refused("stale_document", () -> AdminCommands.buildAdminCommand(owner(), new JSONObject(update.toString()).put("revision", "t0"), directory()));
        JSONObject revoke = command("device_revoke").put("id", TILL).put("revision", "t1").put("reason", " ");
        refused("reason_required", () -> AdminCommands.buildAdminCommand(owner(), revoke, directory()));
        // A non-blank reason is not enough to revoke; the command is then refused for lacking a
        // device confirmation.
        refused("device_confirmation_required", () -> AdminCommands.buildAdminCommand(owner(), new JSONObject(revoke.toString()).put("reason", "ເຄື່ອງເສຍ"), directory()));
        refused("unknown_command", () -> AdminCommands.buildAdminCommand(owner(), command("register_delete").put("id", TILL).put("revision", "t1"), directory()));
        // The server must acknowledge the very register it changed.
        JSONObject queued = new JSONObject().put("body", new JSONObject().put("id", TILL));
        AdminCommands.validateAcknowledgement(queued, new JSONObject().put("ok", true).put("id", TILL));
        // The block returns null so the void call fits the value-returning lambda that refused
        // takes.
        refused("invalid_acknowledgement", () -> { AdminCommands.validateAcknowledgement(queued, new JSONObject().put("ok", true)
                .put("id", "b2000000-0000-4000-8000-000000000002")); return null; });
        refused("invalid_acknowledgement", () -> { AdminCommands.validateAcknowledgement(queued, new JSONObject().put("ok", true).put("id", "x")); return null; });
    }
}
