/*
 * Walks a 45,000 bill split evenly among seven people, from pairing through to the server. The
 * shares shown on screen may differ by only the leftover cent. The seven payments recorded in the
 * sale must add up to the total.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

/** Money split in cents: one bill paid by several people, from the start command to the server. */
@RunWith(RobolectricTestRunner.class)
public class SplitPaymentWalkTest {
    @Test
    public void billSplitSevenWaysAddsUpToTheCent() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Signs in, types 0 into the field hinted 0 before opening the shift, rings up one
            // 45,000 coffee and chooses the per-person split with 7 people.
            for (String step : ("click:ພາຍຫຼັງ;type:000000=246810;click:ເຊື່ອມຕໍ່;click:ນາງ ສົມໃຈ;type:• • • •=1234;"
                    + "click:ເຂົ້າໜ້າຂາຍ#2;type:0=0;click:ເປີດກະ ແລະເລີ່ມຂາຍ;click:ກາເຟລາວ 250g;click:ກວດບິນ ແລະຊຳລະ →;"
                    + "click:ຮັບເງິນ →;click:ຕົວເລືອກເພີ່ມ · ຕິດໜີ້ / ແບ່ງຕາມຄົນ;click:ແບ່ງຊຳລະຕາມຄົນ;click:7").split(";")) {
                app.step(step);
            }
            // 45,000 in 7: the one leftover cent goes to the first person.
            assertTrue(app.shows("ຄົນທີ 1 · 6,428.58 ₭"));
            assertTrue(app.shows("ຄົນທີ 7 · 6,428.57 ₭"));

            // Ticks one received box per person, numbered 1 to 7, then confirms them all; the wait
            // gives the upload time to reach the server.
            for (int i = 1; i <= 7; i++) app.step("click:ກວດຮັບເງິນຄົບຕາມຍອດແລ້ວ#" + i);
            app.step("click:ຢືນຢັນຮັບເງິນຄົບທຸກຄົນ").step("wait:5000");

            synchronized (app.server.state) {
                List<State.Sale> sales = app.server.state.sales;
                State.Sale sale = sales.get(sales.size() - 1);
                assertEquals(45000, sale.total, 0);
                List<?> payments = (List<?>) sale.doc.get("payments");
                assertEquals(7, payments.size());
                double paid = 0;
                for (Object payment : payments) paid += ((Number) ((Map<?, ?>) payment).get("amount")).doubleValue();
                // The amounts are doubles, so the sum is compared within 0.0001: 6,428.58 + 6 x
                // 6,428.57 = 45,000.00.
                assertEquals(45000, paid, 0.0001);
            }
        }
    }
}
