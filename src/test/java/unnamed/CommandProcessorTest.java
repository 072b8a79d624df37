/*
 * Checks CommandProcessor.processCommand, which takes a session, a command name, a van id, the
 * command body and the van state the server reported, and either returns the body to send or
 * throws a refusal; checkPermission is also called on its own. van() is the one server snapshot
 * every case runs against. Each case copies or edits one field of a valid body so that a single
 * rule fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Refusals.refused;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** A van command from the management app (CommandProcessor): load, unload, visit, approval, remit; and each refusal. */
public class CommandProcessorTest {
    private static final String VAN = "c8000000-0000-4000-8000-000000000001";
    private static final String STORE = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";
    private static final String WATER = "c2000000-0000-4000-8000-000000000001";
    private static final String LOAD = "c8400000-0000-4000-8000-000000000002";

    private static JSONObject owner() throws Exception {
        return new JSONObject().put("user", new JSONObject().put("roleKey", "owner"));
    }

    /**
     * The snapshot: one van homed at STORE with a single source, 12 of WATER loadable, 40 expected
     * on board, stop c1 on route r1, one allowed no-sale reason, and load LOAD at revision l1
     * requesting 6 of WATER.
     */
    private static JSONObject van() throws Exception {
        return new JSONObject().put("replayProtection", 1).put("date", "2026-12-16").put("canManage", true)
                .put("van", new JSONObject().put("id", VAN).put("homeId", STORE)).put("sourceId", STORE)
                .put("sources", new JSONArray().put(new JSONObject().put("id", STORE)))
                .put("catalog", new JSONArray().put(new JSONObject().put("id", WATER).put("qty", 12)))
                .put("stockSnapshot", new JSONArray().put(new JSONObject().put("variantId", WATER).put("qty", 40)))
                .put("onVan", new JSONArray().put(new JSONObject().put("id", WATER)))
                .put("stops", new JSONArray().put(new JSONObject().put("customerId", "c1").put("routeId", "r1")))
                .put("reasons", new JSONArray().put("ບໍ່ມີເງິນ"))
                .put("approvalProtocol", 1).put("canApproveLoads", true).put("loadApprovals", new JSONArray().put(new JSONObject()
                        .put("id", LOAD).put("revision", "l1").put("lines", new JSONArray().put(new JSONObject().put("id", WATER)
                                .put("requested", 6).put("active", true).put("tracking", "none")))));
    }

    /**
     * The business date equals the snapshot's date; one day earlier is refused as stale_document.
     */
    private static JSONObject command() throws Exception {
        return new JSONObject().put("requestId", "a3f1e2d4-0000-4000-8000-0000000000aa").put("businessDate", "2026-12-16");
    }

    private static JSONArray lines(double qty) throws Exception {
        return new JSONArray().put(new JSONObject().put("variantId", WATER).put("qty", qty));
    }

    @Test
    public void loadAndUnloadFollowTheStockTheServerReported() throws Exception {
        JSONObject load = command().put("fromStoreId", STORE).put("lines", lines(12.000005));
        // 12.000005 against 12 loadable passes and is kept as sent, while 13 is
        // insufficient_stock, so only a tiny excess is tolerated.
        assertEquals(12.000005, CommandProcessor.processCommand(owner(), "load", VAN, load, van()).getJSONArray("lines").getJSONObject(0).getDouble("qty"), 0);
        refused("insufficient_stock", () -> CommandProcessor.processCommand(owner(), "load", VAN, new JSONObject(load.toString()).put("lines", lines(13)), van()));
        // Refused as scope_mismatch when the snapshot's sourceId is not the command's fromStoreId,
        // and again when the van id is not the snapshot's van.
        refused("scope_mismatch", () -> CommandProcessor.processCommand(owner(), "load", VAN, load, van().put("sourceId", "other")));
        refused("scope_mismatch", () -> CommandProcessor.processCommand(owner(), "load", "c8000000-0000-4000-8000-000000000002", load, van()));
        refused("stale_document", () -> CommandProcessor.processCommand(owner(), "load", VAN, new JSONObject(load.toString()).put("businessDate", "2026-12-15"), van()));
        // A note of 301 characters is refused, with the code reason_required.
        refused("reason_required", () -> CommandProcessor.processCommand(owner(), "load", VAN, new JSONObject(load.toString()).put("note", "x".repeat(301)), van()));
        JSONObject unload = command().put("expectedStock", new JSONArray().put(new JSONObject().put("variantId", WATER).put("qty", 40.0001)))
                .put("counts", new JSONArray().put(new JSONObject().put("variantId", WATER).put("counted", 38)));
        // An expectedStock of 40.0001 against the server's 40 is stale, while 40.000004 passes and
        // comes back as 40.
        refused("stale_document", () -> CommandProcessor.processCommand(owner(), "unload", VAN, unload, van()));
        unload.getJSONArray("expectedStock").getJSONObject(0).put("qty", 40.000004);
        assertEquals(40, CommandProcessor.processCommand(owner(), "unload", VAN, unload, van()).getJSONArray("expectedStock").getJSONObject(0).getDouble("qty"), 0);
    }

    @Test
    public void visitsAndApprovals() throws Exception {
        JSONObject visit = command().put("customerId", "c1").put("routeId", "r1").put("outcome", "no_sale").put("reason", "ຍັງມີເຄື່ອງ");
        // This reason is not in the snapshot's reasons list, so the no-sale visit is refused.
        refused("reason_required", () -> CommandProcessor.processCommand(owner(), "visit", VAN, visit, van()));
        // A dueOn one day before the business date is invalid_date.
        refused("invalid_date", () -> CommandProcessor.processCommand(owner(), "visit", VAN, command().put("customerId", "c1").put("routeId", "r1")
                .put("outcome", "ordered").put("dueOn", "2026-12-15").put("lines", lines(2)), van()));
        // Latitude 91 lies outside the valid range, so the location is refused even with an
        // allowed reason.
        refused("invalid_location", () -> CommandProcessor.processCommand(owner(), "visit", VAN, new JSONObject(visit.toString())
                .put("reason", "ບໍ່ມີເງິນ").put("lat", 91).put("lng", 102).put("accuracy", 5), van()));
        // Route r2 is not paired with customer c1 in the stops list.
        refused("scope_mismatch", () -> CommandProcessor.processCommand(owner(), "visit", VAN, new JSONObject(visit.toString()).put("routeId", "r2"), van()));
        JSONObject approval = command().put("entityId", LOAD).put("decision", "approve").put("revision", "l1")
                .put("lines", new JSONArray().put(new JSONObject().put("id", WATER).put("qty", 4.5)));
        // Approving 4.5 of the 6 requested passes; below, 0 gives empty_lines, 1.0005 gives
        // invalid_quantity, and canApproveLoads false refuses even the owner.
        assertEquals(4.5, CommandProcessor.processCommand(owner(), "approval", VAN, approval, van()).getJSONArray("lines").getJSONObject(0).getDouble("qty"), 0);
        approval.getJSONArray("lines").getJSONObject(0).put("qty", 0);
        refused("empty_lines", () -> CommandProcessor.processCommand(owner(), "approval", VAN, approval, van()));
        approval.getJSONArray("lines").getJSONObject(0).put("qty", 1.0005);
        refused("invalid_quantity", () -> CommandProcessor.processCommand(owner(), "approval", VAN, approval, van()));
        refused("permission_denied", () -> CommandProcessor.processCommand(owner(), "approval", VAN, approval, van().put("canApproveLoads", false)));
    }

    @Test
    public void eachCommandNeedsItsOwnPermission() throws Exception {
        // Holding only inventory.view and inventory.manage is enough for load but not for remit,
        // admin_routes or onboard.
        JSONObject keeper = new JSONObject().put("user", new JSONObject().put("permissions", new JSONArray().put("inventory.view").put("inventory.manage")));
        CommandProcessor.checkPermission("load", keeper);
        refused("permission_denied", () -> { CommandProcessor.checkPermission("remit", keeper); return null; });
        refused("permission_denied", () -> { CommandProcessor.checkPermission("admin_routes", keeper); return null; });
        refused("permission_denied", () -> { CommandProcessor.checkPermission("onboard", keeper); return null; });
        refused("unknown_command", () -> CommandProcessor.processCommand(owner(), "refuel", VAN, command(), van()));
    }
}
