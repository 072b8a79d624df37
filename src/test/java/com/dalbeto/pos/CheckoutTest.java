package com.dalbeto.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.Exchange;
import server.State;
import unnamed.CatPrinterUtils;

/** Checkout from the register: the sale goes to the outbox, then to POST /api/sync; the done screen follows. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /** Pairs the register, signs in the staff member by PIN, opens the shift and puts two coffees in the cart. */
    static AppDriver toCart(String staff, String pin) throws Exception {
        AppDriver app = AppDriver.start();
        for (String step : new String[] {"click:ພາຍຫຼັງ", "type:000000=246810", "click:ເຊື່ອມຕໍ່", "click:" + staff,
                "type:• • • •=" + pin, "click:ເຂົ້າໜ້າຂາຍ#2", "type:0=0", "click:ເປີດກະ ແລະເລີ່ມຂາຍ",
                "click:ກາເຟລາວ 250g", "click:ກາເຟລາວ 250g"}) {
            try {
                app.step(step);
            } catch (AssertionError e) {
                dump(app);
                throw e;
            }
        }
        return app;
    }

    /** toCart, then pays the exact amount in cash: the done screen is up. */
    static AppDriver sold(String staff, String pin) throws Exception {
        AppDriver app = toCart(staff, pin);
        app.step("click:ກວດບິນ ແລະຊຳລະ →").step("click:ຮັບເງິນ →").step("click:ຢືນຢັນການຊຳລະ");
        return app;
    }

    static void dump(AppDriver app) {
        for (String text : app.texts()) System.out.println("  | " + text);
    }

    /** The sale the server recorded last. */
    static State.Sale last(AppDriver app) {
        synchronized (app.server.state) {
            return app.server.state.sales.get(app.server.state.sales.size() - 1);
        }
    }

    /** Back runs the register's callback: from payment to the bill check, then to the sell screen. */
    @Test
    public void backStepsFromPaymentToTheCart() throws Exception {
        try (AppDriver app = toCart("ນາງ ແກ້ວ", "1111")) {
            app.step("click:ກວດບິນ ແລະຊຳລະ →").step("click:ຮັບເງິນ →").step("back");
            assertTrue(app.shows("ຮັບເງິນ →"));
            app.step("back");
            assertTrue(app.shows("ກວດບິນ ແລະຊຳລະ →"));
            assertEquals(NativeRegisterActivity.class, app.current().getClass());
        }
    }

    @Test
    public void doneScreenPrintsTheReceiptThenStartsAnEmptyCart() throws Exception {
        try (AppDriver app = sold("ທ້າວ ບຸນມີ", "2468")) {
            assertTrue(app.shows("ຂາຍສຳເລັດ"));
            assertTrue(app.shows("✓ ສົ່ງບິນແລ້ວ"));
            assertTrue(app.shows(last(app).number));
            app.step("click:🖨 ພິມໃບບິນ (ເລືອກເຄື່ອງພິມ)").step("allow").step("wait:7000").step("click:GB02").step("wait:15000");
            assertEquals("ພິມແລ້ວ", ShadowToast.getTextOfLatestToast());
            assertArrayEquals(CatPrinterUtils.buildPacket(CatPrinterUtils.toBytes(0x00), 0xA3), app.printer.packets.get(0));
            assertEquals(CatPrinterStandIn.ADDRESS, app.current().getSharedPreferences("catPrinter", 0).getString("address", null));
            // 7 set-up packets, the raster rows, then feed, end and status.
            assertEquals(app.printer.packets.size() - 10, app.printer.rows());
            assertTrue(app.printer.rows() > 100);
            app.step("click:ຂາຍບິນໃໝ່");
            assertTrue(app.shows("ກະຕ່າ · 0 ໜ່ວຍ"));
        }
    }

    @Test
    public void saleMadeWhileSyncFailsStaysQueuedUntilSentAgain() throws Exception {
        try (AppDriver app = toCart("ນາງ ແກ້ວ", "1111")) {
            boolean[] down = {true};
            app.server.areas.add(0, ex -> {
                if (down[0] && ex.path.equals("/api/sync")) throw new Exchange.HttpError(503, "unavailable");
                return false;
            });
            app.step("click:ກວດບິນ ແລະຊຳລະ →").step("click:ຮັບເງິນ →").step("click:ຢືນຢັນການຊຳລະ");
            assertTrue(app.shows("ຂາຍສຳເລັດ"));
            int before = app.server.state.sales.size();
            app.step("click:ເບິ່ງບິນຂາຍ ແລະສະຖານະ");
            assertTrue(app.shows("1 ລາຍການລໍສົ່ງ"));
            down[0] = false;
            app.step("click:ສົ່ງລາຍການທີ່ຄ້າງ");
            assertEquals(before + 1, app.server.state.sales.size());
            assertEquals(90000, last(app).total, 0.001);
            assertTrue(app.shows("ບິນທັງໝົດສົ່ງແລ້ວ"));
        }
    }
}
