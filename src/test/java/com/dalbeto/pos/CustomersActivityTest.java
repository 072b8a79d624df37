/*
 * Opens the customers screen from the owner screen's more tab and walks four cases: search, a debt
 * paid in full, a payment refused because the balance moved, and the return to the owner screen
 * once the server forgets the session. Every change a test makes to server state happens while
 * holding the state's monitor.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

/** The customers screen, reached from the owner screen's "ເພີ່ມເຕີມ" tab ("ລູກຄ້າ" all, "ໜີ້ຄ້າງຮັບ" debt). */
@RunWith(RobolectricTestRunner.class)
public class CustomersActivityTest {
    /**
     * This is the id of the seeded customer who owes. debtor() looks the record up each time, so
     * an assertion reads the balance as it stands after the steps.
     */
    private static final String DEBTOR = "f2000000-0000-4000-8000-000000000001";

    private static State.Customer debtor(AppDriver app) {
        return app.server.state.customer(DEBTOR);
    }

    @Test
    public void searchAsYouTypeNarrowsTheList() throws Exception {
        try (AppDriver app = StaffActivityTest.openFromMore("ລູກຄ້າ")) {
            assertEquals(CustomersActivity.class, app.current().getClass());
            assertTrue(app.shows("ຮ້ານ ຈັນທະວົງ"));
            // The search waits for typing to stop (350 ms) before asking the server.
            app.step("type:ຊອກຫາ ຊື່, ເບີໂທ ຫຼື ລະຫັດ=5678").step("wait:400");
            assertTrue(app.shows("ນາງ ມະນີ"));
            assertFalse(app.shows("ຮ້ານ ຈັນທະວົງ"));
        }
    }

    @Test
    public void aDebtPaidInFullFromTheDebtTab() throws Exception {
        try (AppDriver app = StaffActivityTest.openFromMore("ໜີ້ຄ້າງຮັບ")) {
            // The debt tab leaves out the customer that the search test finds on the all-customers
            // list.
            assertFalse(app.shows("ນາງ ມະນີ"));
            app.step("click:ຮ້ານ ຈັນທະວົງ").step("click:ຮັບຊຳລະໜີ້").step("click:ໂອນ").step("click:BCEL One")
                    .step("click:ບັນທຶກການຮັບເງິນ");
            // Paying in full leaves the balance at zero. The money lands in the account at index
            // 1, chosen by the transfer steps: 12,860,000 is its seeded 12,500,000 plus the
            // 360,000 debt.
            assertEquals(0, debtor(app).balance, 0.001);
            assertEquals(12_860_000, app.server.state.accounts.get(1).balance, 0.001);
            assertTrue(app.shows("ບໍ່ມີໜີ້ຄ້າງ"));
            assertTrue(app.shows("ຮັບຊຳລະ · ໂອນ"));
        }
    }

    @Test
    public void aPaymentIsRefusedWhenTheBalanceChanged() throws Exception {
        try (AppDriver app = StaffActivityTest.openFromMore("ໜີ້ຄ້າງຮັບ")) {
            app.step("click:ຮ້ານ ຈັນທະວົງ").step("click:ຮັບຊຳລະໜີ້");
            // Another sale on account lands while the dialog is open: the payment made against 360,000 is refused.
            synchronized (app.server.state) {
                debtor(app).balance += 50_000;
            }
            app.step("click:ບັນທຶກການຮັບເງິນ");
            // 410,000 is the 360,000 the dialog was opened against plus the 50,000 added,
            // unchanged because the payment was refused.
            assertEquals(410_000, debtor(app).balance, 0.001);
            // The dialog stays, its amount field showing why.
            assertTrue(app.shows("⚠ ຍອດຄ້າງປ່ຽນແລ້ວ · ໂຫຼດໃໝ່"));
        }
    }

    @Test
    public void aTokenTheServerNoLongerKnowsClosesTheScreen() throws Exception {
        try (AppDriver app = StaffActivityTest.openFromMore("ລູກຄ້າ")) {
            synchronized (app.server.state) {
                // Clearing every session makes the app's token unknown to the server, so its next
                // request is refused.
                app.server.state.sessions.clear();
            }
            app.step("click:ລູກໜີ້");
            // The refused request sends the user back to the owner screen.
            assertEquals(OwnerActivity.class, app.current().getClass());
        }
    }
}
