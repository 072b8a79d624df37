/*
 * Drives a refund of a completed sale through the sale history and checks what the stub server's
 * state holds afterwards. Each test starts from CheckoutTest.sold with a staff name and PIN, then
 * clicks and types on labelled controls until the refund screen is reached. The tests cover three
 * cases: a one-unit refund with its computed amounts, a refused save followed by a cancelled
 * confirmation that still allows one later save, and a staff member whose refund button stays
 * disabled.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

/** A refund against a synced sale, from the sale history: sent to POST /api/sync as kind "refund". */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    @Test
    public void managerRefundsOneOfTwoUnitsAndTheServerRecordsIt() throws Exception {
        // The driver is closed at the end of the test even when an assertion fails.
        try (AppDriver app = CheckoutTest.sold("ທ້າວ ບຸນມີ", "2468")) {
            // The same object is read again after the save, where its doc carries the refunded
            // quantity.
            State.Sale sale = CheckoutTest.last(app);
            app.step("click:ເບິ່ງບິນຂາຍ ແລະສະຖານະ").step("click:ຄືນສິນຄ້າ / ຄືນເງິນ");
            assertTrue(app.shows("ກາເຟລາວ 250g · ຄືນໄດ້ 2"));
            // The field hinted "0" takes the quantity of the first line, here 1 of the 2 sold. The
            // reason is typed before computing; the second test shows that a save without a reason
            // is refused.
            app.step("type:0=1").step("type:ເຫດຜົນຄືນ (ຈຳເປັນ)=ແຕກ").step("click:ຄຳນວນຍອດຄືນ");
            // Refunding one unit gives 45000.0 in cash, with zero credit and points, and that
            // 45000.0 must match the stored refund total below.
            assertTrue(app.shows("ເງິນຄືນ 45000.0 · ຄືນເຄຣດິດ 0.0 LAK · ຄືນຄະແນນ 0"));
            app.step("click:ກວດ ແລະບັນທຶກຄືນ").step("click:ບັນທຶກ");
            // Holding the state's monitor keeps the refunds map and the sale from changing between
            // these checks, as far as writers lock the same object.
            synchronized (app.server.state) {
                assertEquals(1, app.server.state.refunds.size());
                // Exactly one refund exists, so the first value of the map is the one just saved.
                Map<String, Object> refund = app.server.state.refunds.values().iterator().next();
                assertEquals(sale.id, refund.get("saleId"));
                assertEquals(45000.0, ((Number) refund.get("total")).doubleValue(), 0.001);
                Map<?, ?> line = (Map<?, ?>) ((List<?>) sale.doc.get("lines")).get(0);
                assertEquals(1.0, ((Number) line.get("refundedQty")).doubleValue(), 0.001);
                assertEquals("completed", sale.status);
            }
            assertTrue(app.shows("✓ ສົ່ງແລ້ວ"));
        }
    }

    @Test
    public void aRefusedSaveOrACancelledConfirmLeavesTheRefundScreenUsable() throws Exception {
        try (AppDriver app = CheckoutTest.sold("ທ້າວ ບຸນມີ", "2468")) {
            app.step("click:ເບິ່ງບິນຂາຍ ແລະສະຖານະ").step("click:ຄືນສິນຄ້າ / ຄືນເງິນ").step("type:0=1").step("click:ຄຳນວນຍອດຄືນ");
            // Without a reason the save is refused; the confirmation is then cancelled.
            app.step("click:ກວດ ແລະບັນທຶກຄືນ").step("type:ເຫດຜົນຄືນ (ຈຳເປັນ)=ແຕກ").step("click:ກວດ ແລະບັນທຶກຄືນ").step("back");
            // Only this save completes, so exactly one refund is stored: neither the refused
            // attempt nor the cancelled confirmation left one behind.
            app.step("click:ກວດ ແລະບັນທຶກຄືນ").step("click:ບັນທຶກ");
            assertEquals(1, app.server.state.refunds.size());
        }
    }

    @Test
    public void cashierWithoutTheRefundRightIsTurnedAway() throws Exception {
        try (AppDriver app = CheckoutTest.sold("ນາງ ແກ້ວ", "1111")) {
            app.step("click:ເບິ່ງບິນຂາຍ ແລະສະຖານະ");
            // His refund button is disabled: no click reaches it.
            assertTrue(assertThrows(AssertionError.class, () -> app.step("click:ຄືນສິນຄ້າ / ຄືນເງິນ")).getMessage().endsWith(" is disabled"));
            // Nothing was posted: the server holds no refund.
            assertEquals(0, app.server.state.refunds.size());
        }
    }
}
