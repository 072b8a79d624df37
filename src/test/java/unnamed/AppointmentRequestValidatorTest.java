/*
 * Checks AppointmentRequestValidator in three stages: buildCommand turns a raw deposit request
 * into a command; reconcileRequest compares that request with the server's review before it is
 * queued; requireDepositScope and validateAcknowledgement guard the store, the permissions and the
 * server's answer. The helpers build one valid cash receipt and one single-store session. Each
 * case then changes one field with put, so exactly one rule fails and its refusal code can be read
 * off directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Refusals.refused;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The rules of an appointment deposit (AppointmentRequestValidator): the command built, the reconcile against the server's review, scope. */
public class AppointmentRequestValidatorTest {
    /**
     * STORE is the only id in the session's storeIds, so the scope check passes for it, and the
     * second store id used further down lies outside the session.
     */
    private static final String STORE = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";
    private static final String A = "f2000000-0000-4000-8000-000000000001";
    private static final String C = "f2000000-0000-4000-8000-000000000002";
    private static final String ACCOUNT = "c0000000-0000-4000-8000-0000000000e1";

    /**
     * The baseline request: a cash receive of 50000 with UUID ids, revision d0 and the business
     * date that the review also carries, so it passes buildCommand and reconcileRequest unchanged.
     */
    private static JSONObject request() throws Exception {
        return new JSONObject().put("action", "receive").put("appointmentId", A).put("customerId", C).put("accountId", ACCOUNT)
                .put("amount", 50000).put("method", "cash").put("requestId", "a3f1e2d4-0000-4000-8000-0000000000aa")
                .put("revision", "d0").put("businessDate", "2026-12-16");
    }

    /**
     * Only the permission list varies; role, user id and the single store stay fixed, so a
     * permission_denied can be traced to the list alone.
     */
    private static JSONObject session(String... permissions) throws Exception {
        return new JSONObject().put("user", new JSONObject().put("id", "u").put("roleKey", "manager")
                .put("permissions", new JSONArray(permissions)).put("storeIds", new JSONArray().put(STORE)));
    }

    @Test
    public void aDepositCommandTakesOnlyKnownActionsIdsPositiveAmountsAndReferencedTransfers() throws Exception {
        // The reference is trimmed on the way in, and a command without an originalId still
        // carries that key with JSONObject.NULL rather than leaving it out.
        JSONObject command = AppointmentRequestValidator.buildCommand(request().put("amount", 1234.5).put("reference", "  r1 "));
        assertEquals(1234.5, command.getDouble("amount"), 0);
        assertEquals("r1", command.getString("reference"));
        assertEquals(JSONObject.NULL, command.get("originalId"));
        refused("unknown_command", () -> AppointmentRequestValidator.buildCommand(request().put("action", "void")));
        refused("invalid_id", () -> AppointmentRequestValidator.buildCommand(request().put("customerId", "C0002")));
        // A zero amount gives amount_invalid, while 1.005, with a third decimal place, is refused
        // as the general invalid_request, so the two amount checks report different codes.
        refused("amount_invalid", () -> AppointmentRequestValidator.buildCommand(request().put("amount", 0)));
        refused("invalid_request", () -> AppointmentRequestValidator.buildCommand(request().put("amount", 1.005)));
        refused("invalid_request", () -> AppointmentRequestValidator.buildCommand(request().put("method", "card")));
        // A transfer needs a reference, while the cash baseline passes without one.
        refused("reference_required", () -> AppointmentRequestValidator.buildCommand(request().put("method", "transfer")));
        // A refund names the deposit it gives back.
        refused("invalid_id", () -> AppointmentRequestValidator.buildCommand(request().put("action", "refund")
                .put("originalId", "DP-0001")));
        // A refund's originalId must be a UUID like the other ids; a deposit number such as
        // DP-0001 is refused as invalid_id.
        assertEquals(A, AppointmentRequestValidator.buildCommand(request().put("action", "refund").put("originalId", A))
                .getString("originalId"));
    }

    @Test
    public void aDepositIsQueuedOnlyAsTheServerReviewedIt() throws Exception {
        JSONObject session = session("appointments.manage", "customers.manage", "finance.manage");
        // The review is built from the same request, so amount and ids match field by field;
        // reconcileRequest carries its revision and date into the payload as revision and
        // businessDate.
        JSONObject review = AppointmentRequestValidator.buildCommand(request()).put("revision", "d0").put("date", "2026-12-16");
        JSONObject payload = AppointmentRequestValidator.reconcileRequest(STORE, session, request(), review);
        assertEquals("d0", payload.getString("revision"));
        assertEquals("2026-12-16", payload.getString("businessDate"));
        // Another deposit came in since: the revision moved; or the review saw another amount.
        refused("stale_document", () -> AppointmentRequestValidator.reconcileRequest(STORE, session, request(),
                new JSONObject(review.toString()).put("revision", "d1")));
        // Each altered review is a copy made through its JSON text, so the shared review stays
        // intact for the later calls.
        refused("stale_document", () -> AppointmentRequestValidator.reconcileRequest(STORE, session, request(),
                new JSONObject(review.toString()).put("amount", 40000)));
        // 50000 and 50000.00 are the same amount.
        AppointmentRequestValidator.reconcileRequest(STORE, session, request().put("amount", new java.math.BigDecimal("50000.00")), review);
    }

    @Test
    public void depositsNeedAppointmentCustomerAndFinanceRightsInTheStore() throws Exception {
        // All three permissions in the listed store pass without a result; the next cases first
        // drop finance.manage, then keep every permission but name another store.
        AppointmentRequestValidator.requireDepositScope(STORE, session("appointments.manage", "customers.manage", "finance.manage"));
        refused("permission_denied", () -> {
            AppointmentRequestValidator.requireDepositScope(STORE, session("appointments.manage", "customers.manage"));
            return null;
        });
        refused("scope_mismatch", () -> {
            AppointmentRequestValidator.requireDepositScope("5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0002",
                    session("appointments.manage", "customers.manage", "finance.manage"));
            return null;
        });
        refused("invalid_acknowledgement", () -> {
            // The acknowledgement reports ok, but its appointmentId differs from the one in the
            // request body, which is enough for invalid_acknowledgement.
            AppointmentRequestValidator.validateAcknowledgement(new JSONObject().put("body", new JSONObject().put("appointmentId", A)),
                    new JSONObject().put("ok", true).put("id", C).put("appointmentId", C).put("number", "DP-0001"));
            return null;
        });
    }
}
