/*
 * Tests ShiftCashReport's two builders: buildShiftSummary, which sums a shift's cash from its
 * sales, refunds and movements, and buildCashMovement, which turns a cash-in or cash-out command
 * into a record. The second test then passes the built record to
 * OfflineCacheStore.queueCashMovement, which keeps one outbox entry per id. Records from another
 * shift and voided sales are included in the fixtures so that the totals show they are left out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cash a shift should hold when it closes (ShiftCashReport.buildShiftSummary) and the cash movements
 * that feed it: only this shift's records count, voided sales not at all; a movement needs an open shift,
 * a positive amount and a reason, and is queued once per id.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftCloseCashTest {
    /**
     * Sent as the command's requestId, and the id the outbox de-duplicates on.
     */
    private static final String MOVEMENT_ID = "6f1c2d3e-4b5a-4c6d-8e7f-000000000001";

    /**
     * Wraps a single payment of the given method and amount, in base currency.
     */
    private static JSONArray pays(String method, double amount) throws Exception {
        return new JSONArray().put(new JSONObject().put("method", method).put("amountBase", amount));
    }

    /**
     * Sales are nested under a sale key, with the shift id and status inside.
     */
    private static JSONObject saleEntry(String shiftId, String status, JSONArray payments) throws Exception {
        return new JSONObject().put("sale", new JSONObject().put("shiftId", shiftId).put("status", status).put("payments", payments));
    }

    private static JSONObject movement(String shiftId, String kind, double amount) throws Exception {
        return new JSONObject().put("shiftId", shiftId).put("kind", kind).put("amountBase", amount);
    }

    @Test
    public void expectedCashIsFloatPlusCashSalesLessRefundsPlusInLessOutOfThisShiftOnly() throws Exception {
        // Opening float of 500000.
        JSONObject shift = new JSONObject().put("id", "s1").put("openingFloat", 500000);
        // Only the first sale adds cash: 45000 counts, its transfer part does not, the voided sale
        // is skipped, and the sale from shift s0 belongs to another shift.
        JSONArray sales = new JSONArray()
                .put(saleEntry("s1", "completed", pays("cash", 45000).put(new JSONObject().put("method", "transfer").put("amountBase", 60000))))
                .put(saleEntry("s1", "voided", pays("cash", 5000)))
                .put(saleEntry("s0", "completed", pays("cash", 99000)));
        // A cash refund of 5000 in this shift.
        JSONArray refunds = new JSONArray()
                .put(new JSONObject().put("refund", new JSONObject().put("shiftId", "s1").put("payments", pays("cash", 5000))));
        // The s0 cash-out of 70000 must not count.
        JSONArray movements = new JSONArray().put(movement("s1", "cash_in", 20000)).put(movement("s1", "cash_out", 10000))
                .put(movement("s0", "cash_out", 70000));

        JSONObject summary = ShiftCashReport.buildShiftSummary(shift, sales, refunds, movements);
        // 500000 float + 45000 cash sales − 5000 refunds + 20000 in − 10000 out = 550000.
        assertEquals(550000, summary.getDouble("expected"), 0.001);
        assertEquals(45000, summary.getDouble("cashSales"), 0.001);
        assertEquals(20000, summary.getDouble("cashIn"), 0.001);
        assertEquals(10000, summary.getDouble("cashOut"), 0.001);
    }

    @Test
    public void cashMovementNeedsOpenShiftAmountAndReasonAndIsQueuedOncePerId() throws Exception {
        // Boot gives the tenant's base currency.
        JSONObject boot = new JSONObject().put("tenant", new JSONObject().put("baseCurrency", "LAK"));
        JSONObject user = new JSONObject().put("id", "u1");
        JSONObject shift = new JSONObject().put("id", "s1");
        JSONObject command = new JSONObject().put("requestId", MOVEMENT_ID).put("kind", "cash_out").put("amount", 20000).put("reason", "ຊື້ນ້ຳກ້ອນ");
        String now = "2026-12-16T09:00:00Z";

        // Without an open shift, the call fails with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ShiftCashReport.buildCashMovement(now, boot, user, null, command));
        // A shift that is closing is treated like no shift.
        assertThrows(IllegalStateException.class,
                () -> ShiftCashReport.buildCashMovement(now, boot, user, new JSONObject(shift.toString()).put("closing", true), command));
        // A positive amount of 0.004 is still refused, with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> ShiftCashReport.buildCashMovement(now, boot, user, shift, new JSONObject(command.toString()).put("amount", 0.004)));
        // A reason of only spaces counts as no reason.
        assertThrows(IllegalArgumentException.class,
                () -> ShiftCashReport.buildCashMovement(now, boot, user, shift, new JSONObject(command.toString()).put("reason", " ")));

        OfflineCacheStore store = new OfflineCacheStore(RuntimeEnvironment.getApplication());
        JSONObject cashOut = ShiftCashReport.buildCashMovement(now, boot, user, shift, command);
        // The same record is queued twice, the second time as an equal copy.
        store.queueCashMovement(cashOut);
        store.queueCashMovement(new JSONObject(cashOut.toString()));
        // Both calls leave a single outbox entry.
        assertEquals(1, store.getOutbox().length());
        assertEquals("cash_movement", store.getOutbox().getJSONObject(0).getString("kind"));
        // Same id, different amount: queuing it is an error rather than a silent overwrite or a
        // second entry.
        JSONObject changed = new JSONObject(cashOut.toString()).put("amountBase", 30000);
        assertThrows(IllegalStateException.class, () -> store.queueCashMovement(changed));
    }
}
