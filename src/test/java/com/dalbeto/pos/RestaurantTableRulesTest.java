/*
 * Checks the refusals around restaurant orders, reusing the helpers of RestaurantTablesTest.
 * seated opens a till for a named waiter and PIN, walk runs steps, and sendToA1 sends a two-item
 * order to table A1. Between app steps, the tests change the stub server's shared state under its
 * lock, or insert a request handler at the front of its areas, so that other tills seem to act
 * meanwhile. The toast, the screen and the server state are then checked.
 */
package com.dalbeto.pos;

import static com.dalbeto.pos.RestaurantTablesTest.A1;
import static com.dalbeto.pos.RestaurantTablesTest.SEEDED_ORDER;
import static com.dalbeto.pos.RestaurantTablesTest.list;
import static com.dalbeto.pos.RestaurantTablesTest.orderAt;
import static com.dalbeto.pos.RestaurantTablesTest.seated;
import static com.dalbeto.pos.RestaurantTablesTest.sendToA1;
import static com.dalbeto.pos.RestaurantTablesTest.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.Exchange;
import server.RestaurantEndpoints;

/** The rules under the restaurant jobs: rights, merges the checks refuse, orders waiting for sync, a table taken meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantTableRulesTest {
    @Test
    public void aWaiterWithoutPayOrMergeRightsOnlySeesTheBoard() throws Exception {
        // This waiter's PIN signs in an account whose pay and merge buttons are disabled.
        try (AppDriver app = seated("ທ້າວ ແສງ", "4444")) {
            walk(app, "click:ໂຕະ");
            // His pay and merge buttons are disabled: no click reaches them.
            assertTrue(assertThrows(AssertionError.class, () -> app.step("click:ຊຳລະ / ແຍກບິນ")).getMessage().endsWith(" is disabled"));
            assertTrue(assertThrows(AssertionError.class, () -> app.step("click:ລວມໂຕະ")).getMessage().endsWith(" is disabled"));
            // The board itself stays open to him.
            assertTrue(app.shows("ໂຕະ ແລະອໍເດີ"));
        }
    }

    @Test
    public void aWaiterWithTablesButNotSellingRightsSendsAnOrderToTheKitchen() throws Exception {
        try (AppDriver app = seated("ທ້າວ ແສງ", "4444")) {
            sendToA1(app);
            // The order reached the server with both items, so the waiter needed no selling right
            // to send it.
            assertEquals(2, list(orderAt(app, A1), "items").size());
        }
    }

    @Test
    public void aMergeIsRefusedOnceTheOtherTableChangedOrIsPartlyPaid() throws Exception {
        try (AppDriver app = seated("ນາງ ດາວ", "3333")) {
            sendToA1(app);
            walk(app, "click:ໂຕະ", "click:ລວມໂຕະ#2", "click:A2 · " + RestaurantTablesTest.seededNumber(app));
            synchronized (app.server.state) {
                // While the merge is reviewed, the water of table A2 is paid at another till.
                list(app.server.state.orders.get(SEEDED_ORDER), "items").get(1).put("saleId", "d9000000-0000-4000-8000-000000000001");
            }
            app.step("click:ຢືນຢັນລວມໂຕະ");
            assertEquals("ອໍເດີປ່ຽນແລ້ວ · ກັບໄປກວດໂຕະໃໝ່", ShadowToast.getTextOfLatestToast());
            // The refusal keeps the confirmation screen open.
            assertTrue(app.shows("ຢືນຢັນລວມໂຕະ"));
            // Looked at again, A2 is partly paid: it cannot take another table.
            walk(app, "click:‹", "click:A2 · " + RestaurantTablesTest.seededNumber(app));
            assertEquals("ໂຕະນີ້ຊຳລະບາງສ່ວນແລ້ວ · ຊຳລະສ່ວນທີ່ເຫຼືອແຍກກັນ", ShadowToast.getTextOfLatestToast());
            assertFalse(app.shows("ຢືນຢັນລວມໂຕະ"));
            // A2 keeps only its own two items, so nothing was merged.
            assertEquals(2, list(app.server.state.orders.get(SEEDED_ORDER), "items").size());
        }
    }

    @Test
    public void whileAnOrderWaitsForSyncNoOtherOrderOrMergeStarts() throws Exception {
        try (AppDriver app = seated("ນາງ ດາວ", "3333")) {
            // Added at index 0, this handler sees every request first: /api/sync gets 503, and
            // returning false passes any other path on to the later areas.
            app.server.areas.add(0, ex -> {
                if (ex.path.equals("/api/sync")) throw new Exchange.HttpError(503, "unavailable");
                return false;
            });
            sendToA1(app);
            // The two items wait on the till because the sync failed.
            assertTrue(app.shows("2 ລາຍການລໍສົ່ງ"));
            // No order for A1 reached the server.
            assertNull(orderAt(app, A1));
            walk(app, "click:ຂາຍ", "click:ກາເຟລາວ 250g", "click:ກວດບິນ ແລະຊຳລະ →", "click:ສົ່ງເຂົ້າຄົວ / ເພີ່ມອໍເດີໂຕະ");
            assertEquals("ມີອໍເດີລໍຖ້າ sync · ກວດໜ້າ ບິນຂາຍ ກ່ອນ", ShadowToast.getTextOfLatestToast());
            // The table picker never opens while an order is waiting.
            assertFalse(app.shows("ເລືອກໂຕະ / ກັບບ້ານ"));
            walk(app, "click:ໂຕະ", "click:ລວມໂຕະ");
            assertEquals("Sync ບິນ/ອໍເດີໃຫ້ສຳເລັດກ່ອນລວມໂຕະ", ShadowToast.getTextOfLatestToast());
            // The merge target list never opens either.
            assertFalse(app.shows("ເລືອກປາຍທາງ"));
        }
    }

    @Test
    public void aTableTakenMeanwhileRefusesTheOrderAndKeepsItToResolve() throws Exception {
        try (AppDriver app = seated("ນາງ ດາວ", "3333")) {
            walk(app, "click:ກາເຟລາວ 250g", "click:ກວດບິນ ແລະຊຳລະ →", "click:ສົ່ງເຂົ້າຄົວ / ເພີ່ມອໍເດີໂຕະ", "click:A1 · ວ່າງ");
            // The change is made under the state's lock, between choosing A1 and confirming.
            synchronized (app.server.state) {
                // Another till seated and closed A1 meanwhile: it waits to be cleaned.
                RestaurantEndpoints.table(app.server.state, RestaurantEndpoints.STORE_ID, A1).status = "dirty";
            }
            app.step("click:ຢືນຢັນສົ່ງຄົວ");
            // The server took no order for A1.
            assertNull(orderAt(app, A1));
            // The order stays on the till as an item to review, with the reason table_busy.
            assertTrue(app.shows("order · ລາຍການຕ້ອງການການກວດສອບ · table_busy"));
            walk(app, "click:ໂຕະ");
            // The board now shows A1 waiting to be cleaned.
            assertTrue(app.shows("A1 · ທຳຄວາມສະອາດແລ້ວ"));
        }
    }
}
