/*
 * Tests van sales in VanActivity against the app's server state. openVans signs in and reaches the
 * van list, and openVan also opens the first van. From there the tests load stock onto the van,
 * count and return it, record visits, orders and handed-in cash, and follow links out. stock reads
 * on-hand amounts from app.server.state under its lock, and van gives the first van's records. The
 * view helper finds a view by its exact text, including inside open dialogs, so a test can click
 * it directly.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.State;

/**
 * Van sales (VanActivity), reached from the management side: sign in under "ຈັດການຮ້ານ", open the owner
 * screen ("ສິນຄ້າ / ສະຕັອກ", back to its home), the "ເພີ່ມເຕີມ" tab, then "ລົດຂາຍ" (shown when GET
 * /api/mobile/vans answers ok). The seeded van "ລົດຂາຍ 1" of Naxay carries water 40, coffee 10, rice 8 and
 * drives a route through the two customers; the first one has a pre-order of 24 waters due today.
 */
@RunWith(RobolectricTestRunner.class)
public class VanActivityTest {
    /**
     * Ids of seeded rows as server state keys them. VAN is also a stock location, so stock(app,
     * id, VAN) reads what is on the van. WATER, COFFEE and RICE are variant ids, and NAXAY and
     * PHONTHAN are the stores that stock is loaded from and returned to.
     */
    static final String VAN = "c8000000-0000-4000-8000-000000000001";
    static final String WATER = "c2000000-0000-4000-8000-000000000001";
    static final String COFFEE = "c2000000-0000-4000-8000-000000000002";
    static final String RICE = "c2000000-0000-4000-8000-000000000003";
    static final String NAXAY = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";
    static final String PHONTHAN = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0002";

    /** Signs in with the account and opens the van list. */
    static AppDriver openVans(String email, String password) throws Exception {
        AppDriver app = AppDriver.start();
        // The route takes the account under test into the management side, out through the
        // products screen and back, then into the more tab and the van list.
        for (String step : new String[] {"click:ພາຍຫຼັງ", "click:ຈັດການຮ້ານ", "click:ເຂົ້າບັນຊີຈັດການ", "type:ອີເມວ=" + email,
                "type:ລະຫັດຜ່ານ=" + password, "click:ເຂົ້າລະບົບ", "click:ສິນຄ້າ / ສະຕັອກ", "back", "click:ເພີ່ມເຕີມ",
                "click:ລົດຂາຍ"}) {
            app.step(step);
        }
        // Fails here, naming the screen's class, when the route ends anywhere but the van list.
        assertEquals(VanActivity.class, app.current().getClass());
        return app;
    }

    static AppDriver openVan() throws Exception {
        // step returns the driver, so this hands back the same AppDriver with the detail of the
        // van labelled ລົດຂາຍ 1 open.
        return openVans("owner@shop.example", "owner1234").step("click:ລົດຂາຍ 1");
    }

    /**
     * On-hand quantity of a variant at a store or at the van, read while holding the state's lock.
     * It is a double, because counts can be fractional, such as the 6.5 below.
     */
    static double stock(AppDriver app, String variantId, String at) {
        synchronized (app.server.state) {
            return app.server.state.variant(variantId).onHand(at);
        }
    }

    static State.Van van(AppDriver app) {
        // Reads vans.get(0) without the lock; the seeded van is the first entry.
        return app.server.state.vans.get(0);
    }

    /** The view showing exactly this text, on the screen or a dialog over it (clicked without the driver's settling). */
    static View view(AppDriver app, String text) {
        // Shown dialogs are searched first, so a label in an open dialog is found before the same
        // text on the screen behind it; dialogs that are no longer showing are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() ? view(dialog.getWindow().getDecorView(), text) : null;
            if (found != null) return found;
        }
        View found = view(app.current().getWindow().getDecorView(), text);
        // No match anywhere fails as an assertion that names the text.
        if (found == null) throw new AssertionError("no view with the text " + text);
        return found;
    }

    private static View view(View root, String text) {
        // Matches the whole text, not a substring. The tree is searched depth first, so the first
        // match in child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void vanListThenDetailWithStopsStockAndCash() throws Exception {
        try (AppDriver app = openVans("owner@shop.example", "owner1234")) {
            assertTrue(app.shows("ຂາຍລວມທຸກລົດ · ມື້ນີ້"));
            assertTrue(app.shows("ກທ 1234"));
            assertTrue(app.shows("3 ລາຍການ"));
            app.step("click:ລົດຂາຍ 1");
            // Cash: what the van must hand in; stops of today's route; the stock on the van; the open pre-order.
            assertTrue(app.shows("ເງິນສົດຕ້ອງສົ່ງ"));
            // No stop has been visited yet, out of the route's two customers.
            assertTrue(app.shows("0 / 2 ຮ້ານ"));
            assertTrue(app.shows("020 5551 2345 · ໜີ້ 360,000 · ສັ່ງ 120,000"));
            assertTrue(app.shows("VO-0001 · ຮ້ານ ຈັນທະວົງ"));
            assertTrue(app.texts().contains("WTR-600"));
            // 58 is everything on the van: water 40 + coffee 10 + rice 8.
            assertTrue(app.texts().contains("58"));
            // Back from the detail returns to the list.
            app.step("back");
            assertTrue(app.shows("ຂາຍລວມທຸກລົດ · ມື້ນີ້"));
        }
    }

    @Test
    public void loadWithQuantityButtonsAndATypedAmountMovesTheSourcesStockOntoTheVan() throws Exception {
        try (AppDriver app = openVan()) {
            // The wait gives the typed search time to answer before +1 adds the coffee and +
            // raises it to 2.
            app.step("click:ໂຫຼດຂຶ້ນລົດ").step("type:ຄົ້ນຫາ ຊື່ · SKU · ບາໂຄດ=ກາເຟລາວ").step("wait:300").step("click:+1")
                    .step("click:+");
            assertTrue(app.shows("ໂຫຼດ 1 ລາຍການ · 2 ໜ່ວຍ"));
            // Tapping the quantity 2 opens an entry where 7 is typed and saved; − then lowers it
            // to 6, as the load button's text shows.
            app.step("click:2").step("type:=7").step("click:ບັນທຶກ").step("click:−");
            app.step("click:ໂຫຼດ 1 ລາຍການ · 6 ໜ່ວຍ");
            assertEquals("ໂຫຼດແລ້ວ 1 ລາຍການ · VL-0002", ShadowToast.getTextOfLatestToast());
            // Six coffees move from the store to the van: Naxay 20 - 6 = 14 and van 10 + 6 = 16.
            assertEquals(14, stock(app, COFFEE, NAXAY), 0.001);
            assertEquals(16, stock(app, COFFEE, VAN), 0.001);
            // Back on the detail, with the new stock.
            assertTrue(app.shows("ເຄື່ອງເທິງລົດ"));
            assertTrue(app.texts().contains("16"));
        }
    }

    @Test
    public void aLoadAboveTheSourcesStockIsRefusedUntilAnotherSourceHoldsEnough() throws Exception {
        try (AppDriver app = openVan()) {
            // The pre-order needs 24 waters; Naxay holds 12.
            app.step("click:ໂຫຼດຂຶ້ນລົດ").step("click:ອໍເດີລໍສົ່ງ");
            // The pre-order asks for 24 waters while the source holds 12, so the screen marks the
            // source as short.
            assertTrue(app.shows("ຕົ້ນທາງມີ 12 · ບໍ່ພໍ"));
            app.step("click:ໂຫຼດ 1 ລາຍການ · 24 ໜ່ວຍ (ບໍ່ພໍ 1)");
            // A refused load moves nothing, and both sides keep their stock.
            assertEquals("ສະຕັອກບໍ່ພໍ: ນ້ຳດື່ມ · 600ml ມີ 12", ShadowToast.getTextOfLatestToast());
            assertEquals(12, stock(app, WATER, NAXAY), 0.001);
            assertEquals(40, stock(app, WATER, VAN), 0.001);
            // The cart stays and the button works again; Phonthan holds 80.
            assertTrue(((VanActivity) app.current()).submitButton.isEnabled());
            app.step("click:ສາຂາ ໂພນທັນ");
            assertTrue(app.shows("ຕົ້ນທາງມີ 80"));
            app.step("click:ໂຫຼດ 1 ລາຍການ · 24 ໜ່ວຍ");
            // Phonthan 80 - 24 = 56 and van 40 + 24 = 64; the newest load request is stored as
            // received, with Phonthan as its source.
            assertEquals(56, stock(app, WATER, PHONTHAN), 0.001);
            assertEquals(64, stock(app, WATER, VAN), 0.001);
            Map<String, Object> load = van(app).loadRequests.get(van(app).loadRequests.size() - 1);
            assertEquals("received", load.get("status"));
            assertEquals(PHONTHAN, load.get("fromStoreId"));
        }
    }

    @Test
    public void countAndReturnRecordsTheVansShortageAndSurplus() throws Exception {
        try (AppDriver app = openVan()) {
            app.step("click:ນັບ ແລະ ຄືນສາງ");
            // Before any change the count equals the 58 units on the van, and nothing is marked as
            // differing.
            assertTrue(app.shows("ຄືນສາງ 58 ໜ່ວຍ · ຄົບ"));
            // Water one less, rice one more, coffee typed as 6.5; an amount that is no number is refused.
            app.step("click:−").step("click:+#3").step("click:10").step("type:=.").step("click:ຕົກລົງ");
            assertTrue(app.shows("ນັບໄດ້"));
            app.step("type:=6.5").step("click:ຕົກລົງ");
            // 6.5 counted against the system's 10 leaves 3.5 short.
            assertTrue(app.shows("ລະບົບ 10 · ຂາດ 3.5"));
            // Differences ask first; "ນັບຄືນ" goes back to counting.
            app.step("click:ຄືນສາງ 54.5 ໜ່ວຍ · ຂາດ/ເກີນ 3 ລາຍການ").step("click:ນັບຄືນ");
            assertTrue(van(app).unloads.isEmpty());
            // Returns 39 + 6.5 + 9 = 54.5 units, with three lines differing: water -1, coffee -3.5
            // and rice +1.
            app.step("click:ຄືນສາງ 54.5 ໜ່ວຍ · ຂາດ/ເກີນ 3 ລາຍການ").step("click:ຢືນຢັນ");
            // The reported shortage equals -1 x 5,000 - 3.5 x 45,000 + 1 x 60,000 = -102,500 at
            // the prices the sell screen shows for these items, and it is stored as diffValue.
            assertEquals("ຄືນສາງແລ້ວ 3 ລາຍການ · VU-0001 · ຂາດ 102,500 ₭", ShadowToast.getTextOfLatestToast());
            assertEquals(0, stock(app, COFFEE, VAN), 0.001);
            // The counted amounts all go back to Naxay and the van is left empty: water 12 + 39,
            // coffee 20 + 6.5, rice 40 + 9.
            assertEquals(12 + 39, stock(app, WATER, NAXAY), 0.001);
            assertEquals(20 + 6.5, stock(app, COFFEE, NAXAY), 0.001);
            assertEquals(40 + 9, stock(app, RICE, NAXAY), 0.001);
            assertEquals(-102_500, (Double) van(app).unloads.get(0).get("diffValue"), 0.001);
            assertTrue(app.shows("ລົດຫວ່າງ — ກົດ “ໂຫຼດຂຶ້ນລົດ”"));
        }
    }

    @Test
    public void aVisitTakesTheLocationBeforePosting() throws Exception {
        try (AppDriver app = openVan()) {
            // The first ບໍ່ຊື້ tap opens the reasons. The second, after a reason and a note are
            // given, starts the visit, which then waits for the location permission.
            app.step("click:ນາງ ມະນີ").step("click:ບໍ່ຊື້");
            // The first tap on "no sale" shows the reasons, the second records the visit.
            app.step("click:ບໍ່ມີເງິນ").step("type:ໝາຍເຫດ (ຖ້າມີ)=ມາໃໝ່ມື້ອື່ນ").step("click:ບໍ່ຊື້");
            // No visit is posted before a location is in hand.
            assertTrue(van(app).visits.isEmpty());
            app.step("allow");
            assertEquals("ກຳລັງຫາພິກັດ…", ShadowToast.getTextOfLatestToast());
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(17.9757);
            here.setLongitude(102.6331);
            here.setAccuracy(7.9f);
            here.setTime(System.currentTimeMillis());
            // The simulated fix goes to the LocationManager, and settle lets the visit post
            // finish.
            shadowOf((LocationManager) app.current().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
            app.settle();
            Map<String, Object> visit = van(app).visits.get(0);
            assertEquals("no_sale", visit.get("outcome"));
            assertEquals("ບໍ່ມີເງິນ", visit.get("reason"));
            assertEquals("ມາໃໝ່ມື້ອື່ນ", visit.get("note"));
            assertEquals(17.9757, ((Number) visit.get("lat")).doubleValue(), 1e-6);
            assertEquals(7L, ((Number) visit.get("accuracy")).longValue());
            assertEquals("ບັນທຶກການຢ້ຽມແລ້ວ · 📍", ShadowToast.getTextOfLatestToast());
            // The recorded visit counts the stop: one of two.
            assertTrue(app.shows("1 / 2 ຮ້ານ"));
        }
    }

    @Test
    public void anOrderAtAStopIsRecordedWithoutLocationWhenItIsDenied() throws Exception {
        try (AppDriver app = openVan()) {
            app.step("click:ນາງ ມະນີ").step("click:ສັ່ງລ່ວງໜ້າ");
            assertTrue(app.shows("ອໍເດີລ່ວງໜ້າ"));
            // ມື້ຮື sets the due day, which the check below places two days after today. RIC finds
            // rice by its SKU, and + makes 2 bags: 2 x 60,000 = 120,000.
            app.step("click:ມື້ຮື").step("type:ຄົ້ນຫາ ຊື່ · SKU · ບາໂຄດ=RIC").step("wait:300").step("click:+1").step("click:+");
            app.step("click:ບັນທຶກອໍເດີ 1 ລາຍການ · 120,000 ₭").step("deny");
            // Denying location still saves the order; the toast marks it as having no GPS.
            assertEquals("ບັນທຶກອໍເດີ VO-0002 (ບໍ່ມີ GPS)", ShadowToast.getTextOfLatestToast());
            // Index 1 because the seeded pre-order is orders.get(0); customers.get(1) is the stop
            // picked above.
            Map<String, Object> order = van(app).orders.get(1);
            assertEquals(app.server.state.customers.get(1).id, order.get("customerId"));
            assertEquals(120_000, ((Number) order.get("total")).doubleValue(), 0.001);
            // Due the day after tomorrow on the device's calendar.
            assertEquals(java.time.LocalDate.now().plusDays(2).toString(), order.get("dueOn"));
            // The visit logged with the order carries no latitude.
            assertNull(van(app).visits.get(0).get("lat"));
            // The stop now shows its order.
            assertTrue(app.shows("020 5678 9012 · ສັ່ງ 120,000"));
        }
    }

    @Test
    public void callACustomerRemitTheCashAndOpenTheVansWebPage() throws Exception {
        try (AppDriver app = openVan()) {
            // Captured before the tap, so the dial intent is read from this screen's shadow.
            Activity screen = app.current();
            app.step("click:ຮ້ານ ຈັນທະວົງ");
            // Clicked through view(), which also looks inside open dialogs.
            view(app, "ໂທ 020 5551 2345").performClick();
            Intent dial = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:020 5551 2345", dial.getData().toString());
            app.step("back");
            // The cash handed in: an amount that is no number is refused on the field, then 20,000 is recorded.
            app.step("click:ຮັບເງິນສົ່ງ").step("type:=.").step("click:ບັນທຶກ");
            // The "." entry is refused at the field, so no remit is posted.
            assertTrue(van(app).remits.isEmpty());
            app.step("type:=20000").step("type:ໝາຍເຫດ=ເງິນທອນ").step("click:ບັນທຶກ");
            assertEquals(20_000, ((Number) van(app).remits.get(0).get("counted")).doubleValue(), 0.001);
            // Nothing was sold in this test, so the whole 20,000 counted shows as over.
            assertTrue(app.shows("ສົ່ງເງິນແລ້ວ 20,000 ₭ · ເກີນ 20,000"));
            // The back-office link opens the van's web page through a one-time sign-in link.
            app.step("click:ເສັ້ນທາງ · ກະທົບຍອດ · ໃບເສັ້ນທາງ (ຫຼັງບ້ານ) ›");
            assertEquals(ScanActivity.class, app.current().getClass());
            String path = app.current().getIntent().getStringExtra("path");
            // The prefix /api/mobile/web-login?c= is 24 characters long, so substring(24) is the
            // one-time code. The server keys its handoffs by that code, and the handoff's next is
            // the van's web route.
            assertTrue(path, path.startsWith("/api/mobile/web-login?c="));
            assertEquals("/app/vansale/" + VAN, app.server.state.handoffs.get(path.substring(24)).next);
        }
    }

    @Test
    public void scanningSeveralItemsStartsTheScannerAndAddsWhatItReturns() throws Exception {
        try (AppDriver app = openVan()) {
            app.step("click:ໂຫຼດຂຶ້ນລົດ");
            VanActivity screen = (VanActivity) app.current();
            view(app, "ສະແກນ").performClick();
            // The scanner is asked for several codes (multi) with request code 71; the result
            // below is delivered for that same intent.
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(ScanCamActivity.class.getName(), started.intent.getComponent().getClassName());
            assertTrue(started.intent.getBooleanExtra("multi", false));
            assertEquals(71, started.requestCode);
            // The scanner itself is not run here (ScanCamActivityTest): its start is taken off the list.
            assertEquals(started.intent, shadowOf(screen).getNextStartedActivity());
            // The scanner answers with the codes and how often each was scanned; an unknown code is named.
            Intent codes = new Intent().putExtra("codes", new String[] {"8859101200259", "RIC-5KG ", "000"})
                    .putExtra("counts", new int[] {3, 2, 1});
            // The scanner's result pairs each code with a count. Coffee gets 3, and "RIC-5KG "
            // with its trailing space still gets rice 2, giving 2 lines and 5 units. 000 matches
            // nothing and is named in the toast.
            shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, codes);
            app.settle();
            assertEquals(3, screen.cart.get(COFFEE), 0.001);
            assertEquals(2, screen.cart.get(RICE), 0.001);
            assertTrue(app.shows("ໂຫຼດ 2 ລາຍການ · 5 ໜ່ວຍ"));
            assertEquals("ບໍ່ພົບສິນຄ້າ: 000", ShadowToast.getTextOfLatestToast());
            // A cancelled scan changes nothing.
            shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, codes);
            // After RESULT_CANCELED the cart keeps the coffee at 3.
            assertEquals(3, screen.cart.get(COFFEE), 0.001);
        }
    }

    @Test
    public void aVanGoneMeanwhileIsNamedAndAnEndedSessionClosesTheScreen() throws Exception {
        try (AppDriver app = openVans("owner@shop.example", "owner1234")) {
            State.Van gone;
            synchronized (app.server.state) {
                // The van is removed under the lock after the list is drawn, so the tap asks for a
                // van the server no longer has.
                gone = app.server.state.vans.remove(0);
            }
            app.step("click:ລົດຂາຍ 1");
            assertTrue(app.shows("ບໍ່ພົບລົດ"));
            synchronized (app.server.state) {
                app.server.state.vans.add(gone);
                // The van is put back but every session is cleared. Going back then meets the
                // ended session, which brings the toast and the return to OwnerActivity.
                app.server.state.sessions.clear();
            }
            app.step("back");
            assertEquals("ເຊດຊັນໝົດອາຍຸ — ເຂົ້າລະບົບໃໝ່", ShadowToast.getTextOfLatestToast());
            assertEquals(OwnerActivity.class, app.current().getClass());
        }
    }

    @Test
    public void aManagerSeesTheVanButMayNotLoadOrTakeItsCash() throws Exception {
        // The manager account opens the same van and sees its stock, but neither the load button
        // nor the cash-in button is shown.
        try (AppDriver app = openVans("manager@shop.example", "manager1234").step("click:ລົດຂາຍ 1")) {
            assertTrue(app.shows("ເຄື່ອງເທິງລົດ"));
            assertFalse(app.shows("ໂຫຼດຂຶ້ນລົດ"));
            assertFalse(app.shows("ຮັບເງິນສົ່ງ"));
        }
    }
}
