/*
 * Exercises the register's sell screen by driving the real UI with AppDriver steps. Before each
 * test, openTheSellScreen pairs the register, signs a cashier in with a PIN and opens a shift, and
 * stop closes the driver afterwards. The tests tap catalog, cart and payment controls by their
 * visible text. They then assert on shown text, on toasts, or on the sale document recorded in
 * app.server.state. walk and see keep steps and checks short. amountFields finds the payment
 * screen's amount inputs by their hint, so the split-payment test can set them directly.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.State;

/** The register's selling screen, reached as a cashier does: pair, PIN, open the shift. */
@RunWith(RobolectricTestRunner.class)
public class SellScreenTest {
    /**
     * A new driver per test, started in openTheSellScreen and closed in stop.
     */
    private AppDriver app;

    @Before
    public void openTheSellScreen() throws Exception {
        app = AppDriver.start();
        // Pairs with code 246810 in the field hinted 000000, picks a cashier and PIN 1111, and
        // types 100000 into the field hinted 0 before opening the shift.
        for (String step : new String[] {"click:ພາຍຫຼັງ", "type:000000=246810", "click:ເຊື່ອມຕໍ່", "click:ນາງ ແກ້ວ",
                "type:• • • •=1111", "click:ເຂົ້າໜ້າຂາຍ#2", "type:0=100000", "click:ເປີດກະ ແລະເລີ່ມຂາຍ"}) {
            app.step(step);
        }
        // If setup stops short of the sell screen, the failure shows here with the screen's texts
        // rather than inside the test.
        see("ໜ້າຂາຍ");
    }

    @After
    public void stop() {
        app.close();
    }

    /**
     * Runs the steps in order; the first failing step ends the test.
     */
    private void walk(String... steps) throws Exception {
        for (String step : steps) app.step(step);
    }

    /**
     * The failure message carries every visible text, which shows what the screen held instead.
     */
    private void see(String text) {
        assertTrue("expected " + text + " in " + app.texts(), app.shows(text));
    }

    @Test
    public void catalogFiltersByCategoryAndSearchAndAVariantIsPicked() throws Exception {
        walk("click:ເຄື່ອງດື່ມ");
        see("ນ້ຳດື່ມ");
        assertFalse(app.shows("ເຂົ້າໜຽວ 5kg"));
        // Going back to the full catalog first keeps the search from being limited to the drinks
        // category; the search then keeps the rice and drops the coffee.
        walk("click:ທັງໝົດ", "type:ຄົ້ນຫາສິນຄ້າ / ບາໂຄດ=ເຂົ້າ");
        see("ເຂົ້າໜຽວ 5kg");
        assertFalse(app.shows("ກາເຟລາວ 250g"));
        // Clearing the search with an empty value restores the catalog; tapping water opens its
        // variant choice, and the 1.5L button adds one unit at 9,000.
        walk("type:ຄົ້ນຫາສິນຄ້າ / ບາໂຄດ=", "click:ນ້ຳດື່ມ", "click:1.5L  ·  9,000 ₭");
        see("ກະຕ່າ · 1 ໜ່ວຍ");
        see("9,000 ₭");
    }

    @Test
    public void quantityStepsDownAndTheLastUnitIsRemoved() throws Exception {
        // Two taps on the same product give quantity 2 at 45,000 each, so the review shows 90,000;
        // − takes it back to 45,000.
        walk("click:ກາເຟລາວ 250g", "click:ກາເຟລາວ 250g", "click:ກວດບິນ ແລະຊຳລະ →");
        see("90,000 ₭");
        walk("click:−");
        see("45,000 ₭");
        // × asks first and ລຶບ confirms; after that, the line's per-unit price text is gone from
        // the screen.
        walk("click:×", "click:ລຶບ");
        assertFalse(app.texts().toString(), app.shows("45,000 ₭ / ໜ່ວຍ"));
    }

    @Test
    public void noMoreThanTheStockOnHandCanBeSold() throws Exception {
        // 12 bottles of 600ml water are on hand at Naxay.
        walk("click:ນ້ຳດື່ມ", "click:600ml  ·  5,000 ₭", "click:ກວດບິນ ແລະຊຳລະ →");
        // The line starts at 1, so twelve taps on + ask for 13. The cart stops at 12 x 5,000 =
        // 60,000, and the refused tap leaves the stock toast naming the 12 on hand.
        for (int i = 0; i < 12; i++) walk("click:+");
        see("60,000 ₭");
        assertEquals("ສິນຄ້າບໍ່ພຽງພໍ · ມີ 12", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modifiersPriceTheLineAndTheThirdIcedCoffeeIsFree() throws Exception {
        // A large iced coffee with one extra shot totals 28,000, so the base cup is 28,000 - 5,000
        // - 3,000 = 20,000, which is also the price of the small size with 0 added.
        walk("click:ກາເຟເຢັນ", "click:ໃຫຍ່ · 5,000 ₭", "click:ຊັອດກາເຟ · 3,000 ₭", "click:ເພີ່ມໃສ່ບິນ");
        see("28,000 ₭");
        for (int i = 0; i < 3; i++) walk("click:ກາເຟເຢັນ", "click:ນ້ອຍ · 0 ₭", "click:ເພີ່ມໃສ່ບິນ");
        // Four cups; buy two, get the cheapest one free: 28,000 + 3 x 20,000 - 20,000.
        see("ກະຕ່າ · 4 ໜ່ວຍ");
        see("68,000 ₭");
    }

    @Test
    public void aKnownCouponTakesTenPercentOffAndAnUnknownOneIsMarkedRejected() throws Exception {
        // Both codes go into one field separated by a space. Ten percent off brings the rice to
        // 54,000, which means its price is 60,000.
        walk("click:ເຂົ້າໜຽວ 5kg", "click:ກວດບິນ ແລະຊຳລະ →", "click:ໃສ່ຄູປອງ", "type:ລະຫັດຄູປອງ=lao10 nope", "click:ໃຊ້");
        see("54,000 ₭");
        walk("click:ກວດບິນ ແລະຊຳລະ →");
        // The review lists each code with its result, ✓ for the known one and ✗ for the unknown
        // one, and the unknown code leaves the total at 54,000.
        see("🎟 lao10 ✓ · nope ✗");
        see("54,000 ₭");
    }

    @Test
    public void aParkedCartIsResumed() throws Exception {
        // Parking empties the cart. ພັກບິນ then lists the parked cart, and ເປີດບິນຄືນ brings it
        // back with its 45,000 line.
        walk("click:ກາເຟລາວ 250g", "click:ພັກບິນ", "click:ພັກບິນນີ້");
        see("ກະຕ່າ · 0 ໜ່ວຍ");
        walk("click:ພັກບິນ");
        see("1 × ກາເຟລາວ 250g");
        walk("click:ເປີດບິນຄືນ");
        see("45,000 ₭");
        assertFalse(app.shows("ກະຕ່າ · 0 ໜ່ວຍ"));
    }

    @Test
    public void cashOverTheTotalGivesChangeAndTheSaleReachesTheServer() throws Exception {
        // Counted before the sale so that the check below proves exactly one new sale arrived.
        int before = app.server.state.sales.size();
        walk("click:ກາເຟລາວ 250g", "click:ກວດບິນ ແລະຊຳລະ →", "click:ຮັບເງິນ →", "type:0=100000");
        // Paying 100,000 in cash for a 45,000 bill gives 100,000 - 45,000 = 55,000 change.
        see("ເງິນທອນ 55,000 ₭");
        walk("click:ຢືນຢັນການຊຳລະ");
        see("ຂາຍສຳເລັດ");
        see("✓ ສົ່ງບິນແລ້ວ");
        // Holds the state's lock while reading; the newest sale is the last entry of the list.
        synchronized (app.server.state) {
            assertEquals(before + 1, app.server.state.sales.size());
            State.Sale sale = app.server.state.sales.get(app.server.state.sales.size() - 1);
            List<?> payments = (List<?>) sale.doc.get("payments");
            Map<?, ?> cash = (Map<?, ?>) payments.get(0);
            assertEquals("cash", cash.get("method"));
            // The cash amount is recorded as the bill total, not the 100,000 handed over; the
            // excess goes into changeBase.
            assertEquals(45000.0, ((Number) cash.get("amount")).doubleValue(), 0);
            assertEquals(55000.0, ((Number) cash.get("changeBase")).doubleValue(), 0);
        }
    }

    @Test
    public void aBillSplitBetweenCashAndCardNeedsTheCardConfirmedThenRecordsBoth() throws Exception {
        walk("click:ເຂົ້າໜຽວ 5kg", "click:ກວດບິນ ແລະຊຳລະ →", "click:ຮັບເງິນ →", "click:ຫຼາຍວິທີ");
        // The fields are collected in view-tree order, and the test takes index 0 as cash and 1 as
        // card. setText fills them without a driver step.
        List<EditText> amounts = amountFields();
        amounts.get(0).setText("50000");
        amounts.get(1).setText("20000");
        walk("type:ເລກອ້າງອີງການຮັບບັດ=A123");
        // Without the card confirmed the pay button is disabled: no click reaches it.
        assertTrue(assertThrows(AssertionError.class, () -> walk("click:ຢືນຢັນການຊຳລະ")).getMessage().endsWith(" is disabled"));
        // Ticking the confirmation enables pay. The card records 20,000 with reference A123, and
        // cash covers 60,000 - 20,000 = 40,000, with 50,000 - 40,000 = 10,000 given back.
        walk("click:ກວດຢືນຢັນວ່າຮັບເງິນຜ່ານບັດ/ທະນາຄານແລ້ວ", "click:ຢືນຢັນການຊຳລະ");
        see("ຂາຍສຳເລັດ");
        synchronized (app.server.state) {
            State.Sale sale = app.server.state.sales.get(app.server.state.sales.size() - 1);
            List<?> payments = (List<?>) sale.doc.get("payments");
            assertEquals(2, payments.size());
            Map<?, ?> cash = (Map<?, ?>) payments.get(0);
            Map<?, ?> card = (Map<?, ?>) payments.get(1);
            assertEquals(40000.0, ((Number) cash.get("amount")).doubleValue(), 0);
            assertEquals(10000.0, ((Number) cash.get("changeBase")).doubleValue(), 0);
            assertEquals("card", card.get("method"));
            assertEquals(20000.0, ((Number) card.get("amount")).doubleValue(), 0);
            assertEquals("A123", card.get("reference"));
        }
    }

    /** The payment screen's amount fields (cash, card, transfer) all show the hint "0". */
    private List<EditText> amountFields() {
        List<EditText> out = new ArrayList<>();
        // Starts from the decor view, so the whole window of the current screen is searched, not
        // one layout.
        collect(app.current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<EditText> out) {
        // A view that is not VISIBLE is skipped together with its children, so inputs of a hidden
        // payment mode are never collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // getHint returns a CharSequence, hence contentEquals rather than equals.
        if (view instanceof EditText && "0".contentEquals(((EditText) view).getHint())) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
