/*
 * Checks RefundUtils against one partially refunded cash sale, built fresh by sale() on each call
 * so that a test's put() cannot leak into the next call. ask() turns alternating id and quantity
 * arguments into refund request lines. refused() asserts that buildRefundSummary throws
 * IllegalStateException with an exact message. The tests cover the refusals first, then the
 * prorated amounts, the summary text and the refund payments of accepted requests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The refund rules the register's refund screen rests on (RefundUtils.buildRefundSummary). */
public class RefundUtilsTest {
    /** A cash sale of 3 × 30,000 (tax 9,000 in the line) and 1 × 10,000, of which 1 of the first line was refunded. */
    private static JSONObject sale() throws Exception {
        // Line l1 has 3 sold and 1 refunded, so 2 remain; a refundedTotal of 30000 on a 100000
        // total leaves 70000 to refund.
        return new JSONObject().put("status", "partially_refunded")
                .put("totals", new JSONObject().put("total", 100000.0)).put("refundedTotal", 30000.0)
                .put("payments", new JSONArray().put(new JSONObject().put("method", "cash").put("amountBase", 100000.0)))
                .put("lines", new JSONArray()
                        .put(new JSONObject().put("id", "l1").put("name", "A").put("qty", 3).put("lineTotal", 90000.0)
                                .put("tax", 9000.0).put("refundedQty", 1).put("refundedAmount", 30000.0))
                        .put(new JSONObject().put("id", "l2").put("name", "B").put("qty", 1).put("lineTotal", 10000.0)
                                .put("tax", 0.0).put("refundedQty", 0).put("refundedAmount", 0)));
    }

    private static JSONArray ask(Object... idQty) throws Exception {
        JSONArray lines = new JSONArray();
        // Arguments come in id, qty pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // idQty[i + 1].
        for (int i = 0; i < idQty.length; i += 2) lines.put(new JSONObject().put("saleLineId", idQty[i]).put("qty", idQty[i + 1]));
        return lines;
    }

    private static void refused(String message, JSONArray lines, JSONObject sale) throws Exception {
        try {
            RefundUtils.buildRefundSummary(lines, sale);
            // fail throws an AssertionError, which the catch below does not take, so an accepted
            // request fails the test.
            fail("accepted: " + lines);
        } catch (IllegalStateException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void quantityMustBePositiveWithinWhatIsLeftAndEachLineOnce() throws Exception {
        // 3 sold minus 1 already refunded gives 2.
        assertEquals(2.0, RefundUtils.remainingRefundableQty(sale().getJSONArray("lines").getJSONObject(0)), 0);
        // 3 is more than the 2 left; a quantity of 0 is refused with the same message.
        refused("ຈຳນວນຄືນເກີນຈຳນວນທີ່ຂາຍ", ask("l1", 3), sale());
        refused("ຈຳນວນຄືນເກີນຈຳນວນທີ່ຂາຍ", ask("l1", 0), sale());
        // The same line twice is refused even though 1 + 1 fits within the 2 left.
        refused("ລາຍການຄືນຊ້ຳ", ask("l1", 1, "l1", 1), sale());
        refused("ບໍ່ພົບລາຍການບິນ", ask("l9", 1), sale());
        refused("ເລືອກລາຍການຄືນ", ask(), sale());
        refused("ບິນນີ້ຄືນບໍ່ໄດ້", ask("l1", 1), sale().put("status", "voided"));
        // A refundedTotal equal to the 100000 total leaves nothing to refund.
        refused("ບິນນີ້ຄືນຄົບແລ້ວ", ask("l1", 1), sale().put("refundedTotal", 100000.0));
        // Just within the 0.001 grid: 2.0004 rounds to 2.
        assertEquals(2.0, RefundUtils.buildRefundSummary(ask("l1", 2.0004), sale()).getJSONArray("lines").getJSONObject(0).getDouble("qty"), 0);
    }

    @Test
    public void partOfALineIsProratedAndTheWholeRestTakesWhatIsLeftOfTheBill() throws Exception {
        // One of l1's three units is prorated: 90000 / 3 = 30000 total and 9000 / 3 = 3000 tax, so
        // 27000 subtotal.
        JSONObject part = RefundUtils.buildRefundSummary(ask("l1", 1), sale());
        assertEquals(30000.0, part.getDouble("total"), 0);
        assertEquals(3000.0, part.getDouble("taxTotal"), 0);
        assertEquals(27000.0, part.getDouble("subtotal"), 0);
        // The summary prints the raw double 30000.0, not a grouped amount, with zero credit and
        // zero points.
        assertEquals("ເງິນຄືນ 30000.0 · ຄືນເຄຣດິດ 0.0 LAK · ຄືນຄະແນນ 0", RefundUtils.buildReceiptSummary(part));

        // The 2 left of l1 plus all of l2 come to 60000 + 10000 = 70000, exactly what the bill has
        // left after 30000 refunded.
        JSONObject rest = RefundUtils.buildRefundSummary(ask("l1", 2, "l2", 1), sale());
        assertEquals(70000.0, rest.getDouble("total"), 0);
        // The whole refund total goes on one payment of the chosen method, with the reference
        // kept.
        JSONArray payments = RefundUtils.buildRefundPayments("transfer", "TX-1", rest);
        assertEquals(1, payments.length());
        assertEquals("transfer", payments.getJSONObject(0).getString("method"));
        assertEquals(70000.0, payments.getJSONObject(0).getDouble("amountBase"), 0);
        assertEquals("TX-1", payments.getJSONObject(0).getString("reference"));
    }
}
