/*
 * Drives the restaurant jobs of the register against the stub server and holds the helpers that
 * RestaurantTableRulesTest reuses. seated walks through pairing, waiter sign-in and shift opening,
 * and sendToA1 builds a two-item order for table A1. orderAt, list and seededNumber read the
 * server's State, where an order's doc holds its items and tickets as lists of maps, and the
 * seeded order on table A2 is found by SEEDED_ORDER. restaurant finds the RestaurantEndpoints
 * among the server's areas, so tests can inspect chits, calls, receipts and the sold-out set.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.Endpoints;
import server.RestaurantEndpoints;
import server.State;

/**
 * The restaurant jobs of the register (store Thatluang, pairing code 975310): take an order for a
 * table and send it to the kitchen, the tables board (calls, serving, table QR, chits), paying a
 * table, closing and cleaning it, and merging two tables.
 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantTablesTest {
    /**
     * These are fixed ids from the seeded data: the order already open on table A2, and tables A1
     * and A2.
     */
    static final String SEEDED_ORDER = "c8200000-0000-4000-8000-000000000001";
    static final String A1 = "c8100000-0000-4000-8000-000000000001";
    static final String A2 = "c8100000-0000-4000-8000-000000000002";

    /** Pairs the restaurant's till, signs the waiter in and opens the shift: the sell screen is up. */
    static AppDriver seated(String waiter, String pin) throws Exception {
        AppDriver app = AppDriver.start();
        // The till is paired with RestaurantEndpoints.PAIR_CODE, and the shift opens with 0 typed
        // into the field hinted "0".
        walk(app, "click:ພາຍຫຼັງ", "type:000000=" + RestaurantEndpoints.PAIR_CODE, "click:ເຊື່ອມຕໍ່", "click:" + waiter,
                "type:• • • •=" + pin, "click:ເຂົ້າໜ້າຂາຍ#2", "type:0=0", "click:ເປີດກະ ແລະເລີ່ມຂາຍ");
        return app;
    }

    static void walk(AppDriver app, String... steps) throws Exception {
        // Steps run in order, and the first failing step stops the walk.
        for (String step : steps) {
            try {
                app.step(step);
            } catch (AssertionError e) {
                // Every text on screen is printed before the error is rethrown, so a failed step
                // shows where the app actually was.
                for (String text : app.texts()) System.out.println("  | " + text);
                throw e;
            }
        }
    }

    /** Coffee (dry goods: the kitchen) and a small water (drinks: the bar), sent to table A1. */
    static void sendToA1(AppDriver app) throws Exception {
        // Water needs a size pick, here the 600ml at 5,000 ₭, before the basket goes to review.
        walk(app, "click:ກາເຟລາວ 250g", "click:ນ້ຳດື່ມ", "click:600ml  ·  5,000 ₭", "click:ກວດບິນ ແລະຊຳລະ →",
                "click:ສົ່ງເຂົ້າຄົວ / ເພີ່ມອໍເດີໂຕະ", "click:A1 · ວ່າງ", "type:ເຊັ່ນ ບໍ່ເຜັດ=ບໍ່ໃສ່ນ້ຳກ້ອນ", "click:ຢືນຢັນສົ່ງຄົວ");
    }

    static RestaurantEndpoints restaurant(AppDriver app) {
        // The first RestaurantEndpoints among the areas is used, and its absence fails the test.
        for (Endpoints area : app.server.areas) if (area instanceof RestaurantEndpoints) return (RestaurantEndpoints) area;
        throw new AssertionError("no restaurant endpoints");
    }

    static State.Order orderAt(AppDriver app, String tableId) {
        // The scan runs under the state's lock so that orders are not changed while it iterates.
        synchronized (app.server.state) {
            State.Order found = null;
            for (State.Order order : app.server.state.orders.values()) {
                String status = String.valueOf(order.doc.get("status"));
                // Only open or billed orders count, so a closed order on the table is ignored. If
                // several match, the last one seen wins. null means the table has no live order,
                // which the tests use to prove that nothing was sent.
                if (tableId.equals(order.doc.get("tableId")) && (status.equals("open") || status.equals("billed"))) found = order;
            }
            return found;
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(State.Order order, String key) {
        // The cast is unchecked, and a missing key returns null.
        return (List<Map<String, Object>>) order.doc.get(key);
    }

    static String seededNumber(AppDriver app) {
        return String.valueOf(app.server.state.orders.get(SEEDED_ORDER).doc.get("number"));
    }

    @Test
    public void anOrderForAFreeTableGoesToTheKitchenWithATicketPerStation() throws Exception {
        try (AppDriver app = seated("ນາງ ດາວ", "3333")) {
            sendToA1(app);
            State.Order order = orderAt(app, A1);
            assertNotNull(order);
            // Coffee comes first, so the note typed in sendToA1 sits on item 0.
            assertEquals(2, list(order, "items").size());
            assertEquals("ບໍ່ໃສ່ນ້ຳກ້ອນ", list(order, "items").get(0).get("note"));
            // One ticket for the kitchen (coffee beans are dry goods), one for the bar (water).
            assertEquals(2, list(order, "tickets").size());
            // Only the kitchen prints chits; the bar reads its screen.
            assertEquals(1, restaurant(app).chits.size());
            // The single chit goes to this station, matching the kitchen ticket.
            assertEquals("c8000000-0000-4000-8000-000000000001", restaurant(app).chits.get(0).get("stationId"));
            app.step("click:ໂຕະ");
            assertTrue(app.shows("A1 · #2"));
            assertTrue(app.shows("1 × ກາເຟລາວ 250g"));
            // After A1 is seated, two of the four tables are free, with A2 already holding the
            // seeded order.
            assertTrue(app.shows("ໂຕະວ່າງ 2 / 4"));
            // Reprinting the chits of the new order prints its kitchen ticket again.
            app.step("click:ພິມໃບຄົວຄືນ#2");
            assertEquals("ສົ່ງພິມໃບຄົວແລ້ວ", ShadowToast.getTextOfLatestToast());
            // The reprint adds a second chit rather than replacing the first.
            assertEquals(2, restaurant(app).chits.size());
        }
    }

    @Test
    public void anotherRoundForASeatedTableIsAddedToItsOrder() throws Exception {
        try (AppDriver app = seated("ນາງ ດາວ", "3333")) {
            // The order count is taken before the round, so it can be compared afterwards.
            int orders = app.server.state.orders.size();
            walk(app, "click:ກາເຟລາວ 250g", "click:ກວດບິນ ແລະຊຳລະ →", "click:ສົ່ງເຂົ້າຄົວ / ເພີ່ມອໍເດີໂຕະ");
            // Because A2 is seated, the picker offers to add to its order.
            assertTrue(app.shows("A2 · ເພີ່ມອໍເດີ"));
            walk(app, "click:A2 · ເພີ່ມອໍເດີ", "click:ຢືນຢັນສົ່ງຄົວ");
            // No new order was created.
            assertEquals(orders, app.server.state.orders.size());
            State.Order order = app.server.state.orders.get(SEEDED_ORDER);
            // The seeded order now has three items: its own two plus the coffee.
            assertEquals(3, list(order, "items").size());
            // The new round's ticket, the second one, starts as queued.
            assertEquals("queued", list(order, "tickets").get(1).get("status"));
        }
    }

    @Test
    public void theBoardAnswersCallsServesReadyDrinksAndShowsTheTableQr() throws Exception {
        try (AppDriver app = seated("ນາງ ດາວ", "3333")) {
            app.step("click:ໂຕະ");
            assertTrue(app.shows("🧾 ໂຕະ A2 · ຂໍບິນ"));
            assertTrue(app.shows("ຄົວ #1 · ພ້ອມເສີບ"));
            app.step("click:ຮັບແລ້ວ");
            assertFalse(app.shows("ໂຕະ A2 · ຂໍບິນ"));
            // Acknowledging the call removes it on the server, too.
            assertTrue(restaurant(app).calls.isEmpty());
            walk(app, "click:ເສີບອາຫານແລ້ວ", "click:ໂຕະ");
            assertTrue(app.shows("ຄົວ #1 · ເສີບແລ້ວ"));
            app.step("click:📱 QR ໃຫ້ລູກຄ້າສັ່ງ");
            assertTrue(app.shows("ໂຕະ A2 · ສະແກນເພື່ອສັ່ງອາຫານ"));
            // Showing the QR gives the table a token on the server.
            assertNotNull(RestaurantEndpoints.table(app.server.state, RestaurantEndpoints.STORE_ID, A2).qrToken);
        }
    }

    @Test
    public void aCallTheServerNoLongerHoldsIsNotTakenAsAnswered() throws Exception {
        try (AppDriver app = seated("ນາງ ດາວ", "3333")) {
            app.step("click:ໂຕະ");
            synchronized (app.server.state) {
                // Clearing the calls on the server makes the call look as if another till answered
                // it first.
                restaurant(app).calls.clear();
            }
            app.step("click:ຮັບແລ້ວ");
            // The till shows a failed-save toast instead of treating the call as answered.
            assertEquals("ບັນທຶກບໍ່ສຳເລັດ", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aDishMarkedSoldOutFromTheBoardCannotBeSoldUntilItIsBack() throws Exception {
        try (AppDriver app = seated("ນາງ ດາວ", "3333")) {
            walk(app, "click:ໂຕະ", "click:⛔ ເມນູໝົດ", "click:✓ ກາເຟເຢັນ");
            assertTrue(app.shows("⛔ ໝົດ · ກາເຟເຢັນ"));
            // The dish id is added to the store's sold-out set on the server.
            assertTrue(restaurant(app).unavailable.get(RestaurantEndpoints.STORE_ID).contains("c1000000-0000-4000-8000-000000000005"));
            walk(app, "click:‹", "click:ຂາຍ", "click:ກາເຟເຢັນ");
            // Clicking the sold-out dish adds nothing, so the basket stays at 0.
            assertTrue(app.shows("ກະຕ່າ · 0 ໜ່ວຍ"));
            walk(app, "click:ໂຕະ", "click:⛔ ເມນູໝົດ", "click:⛔ ໝົດ · ກາເຟເຢັນ");
            assertTrue(app.shows("✓ ກາເຟເຢັນ"));
            // Setting the dish back empties the set.
            assertTrue(restaurant(app).unavailable.get(RestaurantEndpoints.STORE_ID).isEmpty());
        }
    }

    @Test
    public void aPaidTableIsClosedThenWaitsForCleaningBeforeItIsFreeAgain() throws Exception {
        try (AppDriver app = seated("ນາງ ດາວ", "3333")) {
            walk(app, "click:ໂຕະ", "click:ຊຳລະ / ແຍກບິນ");
            assertTrue(app.shows("2 × ກາເຟເຢັນ · 40,000 ₭"));
            walk(app, "click:ກວດບິນ ແລະຊຳລະ", "click:ຮັບເງິນ →", "click:ຢືນຢັນການຊຳລະ");
            assertTrue(app.shows("✓ ສົ່ງບິນແລ້ວ"));
            State.Sale sale = CheckoutTest.last(app);
            // The total covers A2's two items: the 40,000 ₭ shown for the two iced coffees plus
            // the 5,000 ₭ water gives 45,000.
            assertEquals(45000, sale.total, 0.001);
            // Every item of the seeded order is tied to the new sale.
            for (Map<String, Object> item : list(app.server.state.orders.get(SEEDED_ORDER), "items")) {
                assertEquals(sale.id, item.get("saleId"));
            }
            // The till has a network printer: the server printed the receipt and opened the drawer.
            assertEquals(sale.id, restaurant(app).receipts.get(0).get("id"));
            walk(app, "click:ຂາຍບິນໃໝ່", "click:ໂຕະ");
            // The paid items are marked as billed.
            assertTrue(app.shows("2 × ກາເຟເຢັນ · ຄິດເງິນແລ້ວ"));
            walk(app, "click:ປິດໂຕະທີ່ຊຳລະແລ້ວ", "click:ໂຕະ");
            State.Table a2 = RestaurantEndpoints.table(app.server.state, RestaurantEndpoints.STORE_ID, A2);
            // Closing a paid table leaves it dirty, not free.
            assertEquals("dirty", a2.status);
            assertTrue(app.shows("A2 · ທຳຄວາມສະອາດແລ້ວ"));
            assertFalse(app.shows("ໂຕະ A2 · ຂໍບິນ"));
            walk(app, "click:A2 · ທຳຄວາມສະອາດແລ້ວ", "click:ໂຕະ");
            // Clicking the dirty table marks it cleaned, and only then is it free again.
            assertEquals("free", a2.status);
            assertTrue(app.shows("ໂຕະວ່າງ 4 / 4"));
        }
    }

    @Test
    public void mergingMovesTheOrderToTheChosenTableAndFreesItsOwn() throws Exception {
        try (AppDriver app = seated("ນາງ ດາວ", "3333")) {
            sendToA1(app);
            walk(app, "click:ໂຕະ", "click:ລວມໂຕະ#2");
            assertTrue(app.shows("A1 → ເລືອກປາຍທາງ"));
            // The seeded order's number is read from the server, because the button label includes
            // it.
            app.step("click:A2 · " + seededNumber(app));
            assertTrue(app.shows("A1 → A2"));
            // The merged guest count comes to 3, and the bill is charged at the target table.
            assertTrue(app.shows("ລູກຄ້າລວມ 3 ຄົນ · ຄິດເງິນທີ່ A2"));
            walk(app, "click:ຢືນຢັນລວມໂຕະ", "click:ໂຕະ");
            assertNull(orderAt(app, A1));
            State.Order into = app.server.state.orders.get(SEEDED_ORDER);
            // The target order now holds four items: A1's two plus A2's two.
            assertEquals(4, list(into, "items").size());
            // The guest count comes back as a Long, so it is compared as 3L.
            assertEquals(3L, into.doc.get("guests"));
            // The merge frees the source table straight away, without a cleaning step.
            assertEquals("free", RestaurantEndpoints.table(app.server.state, RestaurantEndpoints.STORE_ID, A1).status);
            assertTrue(app.shows("OD-TL-01-") && app.shows("· 3 ຄົນ"));
        }
    }
}
