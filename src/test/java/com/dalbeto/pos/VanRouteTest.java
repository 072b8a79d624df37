/*
 * Drives the register's van route screens end to end against the in-process stub server, then
 * checks the server's state and what the screen shows. Each test starts from onRoute, which
 * replays pairing, sign-in, shift opening and the route tab through AppDriver, and then does one
 * piece of work at a stop. Results are read in three places: the server's State, the register's
 * offline outbox, and the latest toast. Accepted work appears in the van's orders, visits, load
 * requests or returns, usually after the refresh step. Refused work stays in the outbox as an
 * entry carrying a syncError code, and the server's lists stay unchanged.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.State;

/**
 * The van route of the register (paired with the van's till, code 864200): the route tab lists the
 * stops of the van's routes (GET /api/register/van), and the van work at the stops goes through the
 * outbox to POST /api/sync (van_visit, van_load_request, van_load_receive, van_outlet, van_return).
 */
@RunWith(RobolectricTestRunner.class)
public class VanRouteTest {
    /**
     * Variant id of the coffee product that several tests count stock for, both on the van and in
     * the van's store.
     */
    static final String CAFE = "c2000000-0000-4000-8000-000000000002";
    static final String WATER = "c2000000-0000-4000-8000-000000000001";

    /** Pairs the van's register, signs the cashier in, opens the shift and opens the route tab. */
    static AppDriver onRoute() throws Exception {
        AppDriver app = AppDriver.start();
        // Each step is either "click:" with a visible label or "type:" with a field hint, an
        // equals sign and the text to enter. The order matters: pairing must come before sign-in,
        // and the shift must be opened with a 100,000 float before the route tab. The shift-report
        // assertions later rely on that 100,000 float.
        for (String step : new String[] {"click:ພາຍຫຼັງ", "type:000000=864200", "click:ເຊື່ອມຕໍ່", "click:ນາງ ແກ້ວ",
                "type:• • • •=1111", "click:ເຂົ້າໜ້າຂາຍ#2", "type:0=100000", "click:ເປີດກະ ແລະເລີ່ມຂາຍ", "click:ເສັ້ນທາງ"}) {
            app.step(step);
        }
        return app;
    }

    /**
     * Takes the first van in the server's state, so every test assumes the seeded data has the
     * paired van at index 0.
     */
    static State.Van van(AppDriver app) {
        return app.server.state.vans.get(0);
    }

    /**
     * Casts whatever screen AppDriver currently shows, so it is only valid while the register
     * screen is in front.
     */
    static NativeRegisterActivity register(AppDriver app) {
        return (NativeRegisterActivity) app.current();
    }

    @Test
    public void preOrderAtAStopBecomesAnOrderOfTheVan() throws Exception {
        try (AppDriver app = onRoute()) {
            assertTrue(app.shows("ລົດຂາຍ 1 · ກທ 1234"));
            // Before any work, the first stop's line shows a 360,000 debt, one pending order and
            // not-yet-visited status; the collection test later checks the same line at 260,000.
            assertTrue(app.shows("ໜີ້ 360,000 · 📦 ອໍເດີ 1 · ຍັງບໍ່ໄປ"));
            // The product is tapped once and then incremented once, so two units at 45,000 give
            // the 90,000 that the save button and the stored order both show.
            app.step("click:ນາງ ມະນີ").step("click:ສັ່ງລ່ວງໜ້າ").step("type:ຄົ້ນຫາສິນຄ້າ / SKU / ບາໂຄດ=ກາເຟ")
                    .step("click:ກາເຟລາວ 250g · 250g · 45,000  +1").step("click:+").step("click:ມື້ຮື")
                    .step("click:ບັນທຶກອໍເດີ 1 ລາຍການ · 90,000 ₭").step("click:↻");
            // Reads of the server's State are made while holding its monitor, so they cannot
            // interleave with other code that synchronizes on the same object.
            synchronized (app.server.state) {
                // The newest order is the last in the list; VO-0002 follows the one order the stop
                // already had.
                Map<String, Object> order = van(app).orders.get(van(app).orders.size() - 1);
                assertEquals("VO-0002", order.get("number"));
                assertEquals(90000.0, ((Number) order.get("total")).doubleValue(), 0.001);
                // The due date is computed in the server's time zone, so the expected date matches
                // what the server wrote even near midnight.
                assertEquals(java.time.LocalDate.now(State.ZONE).plusDays(2).toString(), order.get("dueOn"));
                assertEquals("ordered", van(app).visits.get(0).get("outcome"));
            }
            // One of the route's two stops now has an outcome, so the progress reads 1/2.
            assertTrue(app.shows("1/2"));
            assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("📦 ອໍເດີ 1 · ສັ່ງລ່ວງໜ້າ · ")));
        }
    }

    @Test
    public void saleAtAStopTakesTheVansStockAndMarksTheStopSold() throws Exception {
        try (AppDriver app = onRoute()) {
            // Starting a sale from a stop attaches that stop's customer to the sale, which the
            // header line then shows.
            app.step("click:ນາງ ມະນີ").step("click:ຂາຍ");
            assertTrue(app.shows("👤 ນາງ ມະນີ"));
            app.step("click:ກາເຟລາວ 250g").step("click:ກວດບິນ ແລະຊຳລະ →").step("click:ຮັບເງິນ →").step("click:ຢືນຢັນການຊຳລະ");
            synchronized (app.server.state) {
                State.Sale sale = app.server.state.sales.get(app.server.state.sales.size() - 1);
                assertEquals(van(app).registerId, sale.registerId);
                assertEquals("f2000000-0000-4000-8000-000000000002", sale.customerId);
                // One coffee sold takes the van's stock from 10 to 9, while the store's 20 stay
                // untouched, because the sale draws from the van's own location.
                assertEquals(9.0, app.server.state.variant(CAFE).onHand(van(app).id), 0.001);
                assertEquals(20.0, app.server.state.variant(CAFE).onHand(van(app).storeId), 0.001);
                // The visit links back to the sale by id, which is how the stop is marked as sold.
                Map<String, Object> visit = van(app).visits.get(0);
                assertEquals("sold", visit.get("outcome"));
                assertEquals(sale.id, visit.get("saleId"));
            }
            app.step("click:ຂາຍບິນໃໝ່").step("click:ເສັ້ນທາງ").step("click:↻");
            // The month target shows 45,000 of 3,000,000, which is 1.5 percent, displayed rounded
            // as 2%.
            assertTrue(app.shows("ເປົ້າເດືອນນີ້ 2% · 45,000 / 3,000,000 ₭"));
            assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("ຂາຍແລ້ວ · ")));
        }
    }

    @Test
    public void debtIsCollectedAtAStopIntoTheDrawer() throws Exception {
        try (AppDriver app = onRoute()) {
            // Collecting 100,000 of the stop's debt lowers the customer's 360,000 balance to
            // 260,000 and puts the cash in the drawer.
            app.step("click:ຮ້ານ ຈັນທະວົງ").step("click:ເກັບໜີ້").step("type:0=100000").step("click:ບັນທຶກການເກັບເງິນ");
            assertEquals("ເກັບໜີ້ 100,000 ₭ ແລ້ວ · ເຂົ້າລິ້ນຊັກ", ShadowToast.getTextOfLatestToast());
            assertTrue(app.shows("ໜີ້ 260,000 · 📦 ອໍເດີ 1 · ຍັງບໍ່ໄປ"));
            synchronized (app.server.state) {
                assertEquals(260000.0, app.server.state.customers.get(0).balance, 0.001);
            }
            app.step("click:ກະຂາຍ");
            // The shift summary adds the collection to the 100,000 float: 100,000 + 0 cash sales +
            // 100,000 collected.
            assertTrue(app.shows("ເງິນທອນ 100,000 + ຂາຍສົດ 0 + ເຂົ້າ/ເກັບໜີ້ 100,000 · ຈາກເຊີບເວີ"));
        }
    }

    @Test
    public void loadIsRequestedAndTheApprovedLoadIsCountedOntoTheVan() throws Exception {
        try (AppDriver app = onRoute()) {
            // The request is sent for one unit of water; it becomes a second load request behind
            // the coffee request that is already approved.
            app.step("click:📦 ຂໍໂຫຼດເຄື່ອງ").step("type:ຄົ້ນຫາສິນຄ້າ / SKU / ບາໂຄດ=ນ້ຳ").step("click:ນ້ຳດື່ມ · 600ml  +1")
                    .step("click:ສົ່ງຄຳຂໍ 1 ລາຍການ");
            assertEquals("ສົ່ງຄຳຂໍແລ້ວ", ShadowToast.getTextOfLatestToast());
            // Five approved, four arrived: the missing one stays in the warehouse.
            app.step("click:ນັບ ແລະ ຢືນຢັນຮັບເຄື່ອງ").step("type:0=4").step("click:ຢືນຢັນຮັບ").step("click:↻");
            synchronized (app.server.state) {
                List<Map<String, Object>> requests = van(app).loadRequests;
                assertEquals("received", requests.get(0).get("status"));
                assertEquals("requested", requests.get(1).get("status"));
                State.Variant cafe = app.server.state.variant(CAFE);
                // Receiving 4 of the 5 approved coffees moves 4 units from the store's 20 to the
                // van's 10, giving 16 and 14.
                assertEquals(14.0, cafe.onHand(van(app).id), 0.001);
                assertEquals(16.0, cafe.onHand(van(app).storeId), 0.001);
            }
            assertTrue(app.shows("⏳ ຂໍໂຫຼດ ລໍອະນຸມັດ"));
            // With the approved load received, the receive button disappears, and only the newly
            // requested load awaits approval.
            assertFalse(app.shows("ນັບ ແລະ ຢືນຢັນຮັບເຄື່ອງ"));
        }
    }

    @Test
    public void receivingMoreThanApprovedIsRefusedAndKeptForReview() throws Exception {
        try (AppDriver app = onRoute()) {
            // Counting 9 against the approved 5 is more than was approved, so the server refuses
            // it.
            app.step("click:ນັບ ແລະ ຢືນຢັນຮັບເຄື່ອງ").step("type:0=9").step("click:ຢືນຢັນຮັບ");
            synchronized (app.server.state) {
                // After the refusal the request stays approved and the van's stock stays at 10, so
                // nothing was moved.
                assertEquals("approved", van(app).loadRequests.get(0).get("status"));
                assertEquals(10.0, app.server.state.variant(CAFE).onHand(van(app).id), 0.001);
            }
            // The refused receive stays as the last outbox entry with its syncError, kept for
            // someone to look at instead of being dropped.
            JSONArray outbox = register(app).offlineStore.getOutbox();
            JSONObject refused = outbox.getJSONObject(outbox.length() - 1);
            assertEquals("van_load_receive", refused.getString("kind"));
            assertEquals("receive_mismatch", refused.getString("syncError"));
        }
    }

    @Test
    public void newOutletJoinsTheRoute() throws Exception {
        try (AppDriver app = onRoute()) {
            // The new outlet is saved together with the phone's position and appended to the van's
            // first route.
            app.step("click:+ ຮ້ານໃໝ່").step("type:ຊື່ຮ້ານ *=ຮ້ານ ສີດາ").step("type:ເບີໂທ=020 5999 1111")
                    .step("click:ບັນທຶກຮ້ານ + GPS").step("click:↻");
            synchronized (app.server.state) {
                State.Customer outlet = app.server.state.customers.get(app.server.state.customers.size() - 1);
                assertEquals("ຮ້ານ ສີດາ", outlet.name);
                assertEquals("020 5999 1111", outlet.phone);
                // The route had two customers, so the new outlet is the third at index 2, and the
                // progress becomes 0/3.
                assertEquals(outlet.id, van(app).routes.get(0).customerIds.get(2));
            }
            assertTrue(app.shows("ຮ້ານ ສີດາ"));
            assertTrue(app.shows("0/3"));
        }
    }

    @Test
    public void cashReturnNeedsAManagersPinAndIsPaidOutOfTheShift() throws Exception {
        try (AppDriver app = onRoute()) {
            // A cash refund of two waters at 5,000 each totals 10,000; it is saved only after a
            // manager is chosen and enters a correct PIN.
            app.step("click:ຮ້ານ ຈັນທະວົງ").step("click:ຄືນເຄື່ອງເສຍ / ໝົດອາຍຸ").step("click:ໝົດອາຍຸ").step("click:ຄືນເງິນສົດ")
                    .step("type:ຄົ້ນຫາສິນຄ້າ / SKU / ບາໂຄດ=ນ້ຳ").step("click:ນ້ຳດື່ມ · 600ml · 5,000  +1").step("click:+")
                    .step("click:ບັນທຶກ 1 ລາຍການ · 10,000 ₭").step("click:ທ້າວ ບຸນມີ · ຜູ້ຈັດການສາຂາ")
                    .step("type:PIN ຂອງ ທ້າວ ບຸນມີ=2468").step("click:ອະນຸມັດ");
            assertEquals("ບັນທຶກເຄື່ອງເສຍແລ້ວ · 10,000 ₭ · ຈ່າຍເງິນສົດອອກ", ShadowToast.getTextOfLatestToast());
            synchronized (app.server.state) {
                Map<String, Object> back = van(app).returns.get(0);
                assertEquals(10000.0, ((Number) back.get("total")).doubleValue(), 0.001);
                assertEquals("expired", back.get("reason"));
                // The approver recorded on the return is the staff member at index 1, the manager
                // whose PIN was entered.
                assertEquals(app.server.state.staff.get(1).id, back.get("approvedBy"));
            }
            app.step("click:ກະຂາຍ");
            // The refund is paid out of the shift's cash, so the summary subtracts 10,000 from the
            // 100,000 float.
            assertTrue(app.shows("ເງິນທອນ 100,000 + ຂາຍສົດ 0 − ອອກ 10,000 · ຈາກເຊີບເວີ"));
        }
    }

    @Test
    public void aWrongApproverPinSavesNoReturn() throws Exception {
        try (AppDriver app = onRoute()) {
            // Same path as the cash return, but ends with a wrong PIN for the manager.
            app.step("click:ນາງ ມະນີ").step("click:ຄືນເຄື່ອງເສຍ / ໝົດອາຍຸ").step("click:ຄືນເງິນສົດ")
                    .step("type:ຄົ້ນຫາສິນຄ້າ / SKU / ບາໂຄດ=ກາເຟລາວ").step("click:ກາເຟລາວ 250g · 250g  +1")
                    .step("click:ບັນທຶກ 1 ລາຍການ · 45,000 ₭").step("click:ທ້າວ ບຸນມີ · ຜູ້ຈັດການສາຂາ")
                    .step("type:PIN ຂອງ ທ້າວ ບຸນມີ=9999").step("click:ອະນຸມັດ");
            assertEquals("PIN ບໍ່ຖືກ", ShadowToast.getTextOfLatestToast());
            // With the PIN refused, nothing is queued in the outbox and the server records no
            // return.
            assertEquals(0, register(app).offlineStore.getOutbox().length());
            synchronized (app.server.state) {
                assertTrue(van(app).returns.isEmpty());
                // The wrong PIN counts as one failed attempt against the manager's record on the
                // server.
                assertEquals(1, app.server.state.staff.get(1).failedPins);
            }
        }
    }

    @Test
    public void exchangeIsRefusedWhenTheVanCannotCoverIt() throws Exception {
        try (AppDriver app = onRoute()) {
            // An exchange needs the van to hand over the same goods; the van lacks them, so the
            // server refuses the swap.
            app.step("click:ນາງ ມະນີ").step("click:ຄືນເຄື່ອງເສຍ / ໝົດອາຍຸ").step("click:ປ່ຽນເຄື່ອງໃໝ່")
                    .step("type:ຄົ້ນຫາສິນຄ້າ / SKU / ບາໂຄດ=ກາເຟເຢັນ").step("click:ກາເຟເຢັນ · ແກ້ວ  +1")
                    .step("click:ບັນທຶກ 1 ລາຍການ · 20,000 ₭");
            // Goods without lot or serial tracking pass the register's check; the server refuses the swap.
            synchronized (app.server.state) {
                assertTrue(van(app).returns.isEmpty());
            }
            JSONArray outbox = register(app).offlineStore.getOutbox();
            // The refusal arrives as the first outbox entry, with its kind and the van_stock_short
            // code.
            assertEquals("van_return", outbox.getJSONObject(0).getString("kind"));
            assertEquals("van_stock_short", outbox.getJSONObject(0).getString("syncError"));
        }
    }

    @Test
    public void closedShopIsCheckedInWithThePhonesPosition() throws Exception {
        try (AppDriver app = onRoute()) {
            // Simply opening a stop stamps a check-in time on that customer's entry for the day.
            app.step("allow").step("click:ນາງ ມະນີ");
            assertTrue(register(app).getDayEntry("f2000000-0000-4000-8000-000000000002").has("checkinAt"));
            app.step("click:ຮ້ານປິດ");
            // A fixed GPS fix with 12 m accuracy is fed through Robolectric's location manager
            // shadow after the closed-shop choice, so the visit can take its position from it.
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(17.9757);
            here.setLongitude(102.6331);
            here.setAccuracy(12);
            here.setTime(System.currentTimeMillis());
            LocationManager locations = (LocationManager) app.current().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).simulateLocation(here);
            // Settling lets the posted location callback and the resulting sync run before the
            // refresh.
            app.settle();
            app.step("click:↻");
            synchronized (app.server.state) {
                Map<String, Object> visit = van(app).visits.get(0);
                assertEquals("closed", visit.get("outcome"));
                // The stored visit carries the simulated latitude and accuracy, so the position
                // comes from the fix fed in above.
                assertEquals(17.9757, ((Number) visit.get("lat")).doubleValue(), 0.0001);
                assertEquals(12, ((Number) visit.get("accuracy")).intValue());
                assertNotNull(visit.get("createdAt"));
            }
            assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("ຮ້ານປິດ · ")));
        }
    }
}
