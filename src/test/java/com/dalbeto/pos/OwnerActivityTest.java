package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.time.format.DateTimeFormatter;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.State;

/**
 * The owner back office (OwnerActivity), reached from the dashboard: "ຈັດການຮ້ານ", sign in, then the
 * "ສິນຄ້າ / ສະຕັອກ" action, a workspace task the app opens itself. Back leads to the hub's home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerActivityTest {
    static final String NAXAY = "NX · ສາຂາ ນາໄຊ";

    static AppDriver openProducts() throws Exception {
        AppDriver app = AppDriver.start();
        for (String step : new String[] {"click:ພາຍຫຼັງ", "click:ຈັດການຮ້ານ", "click:ເຂົ້າບັນຊີຈັດການ",
                "type:ອີເມວ=owner@shop.example", "type:ລະຫັດຜ່ານ=owner1234", "click:ເຂົ້າລະບົບ", "click:ສິນຄ້າ / ສະຕັອກ"}) {
            app.step(step);
        }
        assertEquals(OwnerActivity.class, app.current().getClass());
        return app;
    }

    static State.Variant variant(AppDriver app, String barcode) {
        synchronized (app.server.state) {
            for (State.Product product : app.server.state.products) {
                for (State.Variant variant : product.variants) if (variant.barcode.equals(barcode)) return variant;
            }
        }
        throw new AssertionError("no variant " + barcode);
    }

    static String storeId(AppDriver app, String name) {
        for (State.Store store : app.server.state.stores) if (name.endsWith(store.name)) return store.id;
        throw new AssertionError("no store " + name);
    }

    @Test
    public void summaryPerPeriod() throws Exception {
        try (AppDriver app = openProducts()) {
            app.step("back");
            assertTrue(app.shows("ຊ່ວງເວລາ: ມື້ນີ້ ▾"));
            assertTrue(app.shows("325,000 ₭"));
            assertTrue(app.shows("ກຳໄລຂັ້ນຕົ້ນ"));
            // The last bill at its time in Vientiane; low stock lists the stores' shelves, not the van's empty ones.
            State.Sale last = app.server.state.sales.get(app.server.state.sales.size() - 1);
            assertTrue(app.texts().contains(DateTimeFormatter.ofPattern("dd/MM HH:mm").withZone(State.ZONE).format(last.at)));
            assertFalse(app.texts().contains("ເຫຼືອ 0"));
            app.step("click:ຊ່ວງເວລາ: ມື້ນີ້ ▾").step("click:7 ມື້");
            assertTrue(app.shows("ທຸກສາຂາ · 7 ມື້"));
            // This week holds today's five bills and nothing older.
            assertTrue(app.shows("325,000 ₭"));
            assertTrue(app.texts().contains("5"));
        }
    }

    @Test
    public void productListAndSearch() throws Exception {
        try (AppDriver app = openProducts()) {
            assertTrue(app.shows("ນ້ຳດື່ມ · 600ml"));
            // All stores' stock: the van's load is not on their shelves.
            double total = 0;
            for (State.Store store : app.server.state.stores) total += variant(app, "8850999320014").onHand(store.id);
            assertTrue(app.texts().contains(String.valueOf((long) total)));
            app.step("click:ຄົ້ນຫາຊື່, ບາໂຄດ, SKU…").step("type:ຊື່, ບາໂຄດ ຫຼື SKU=ກາເຟ").step("click:ຄົ້ນຫາ");
            assertTrue(app.shows("ຄົ້ນຫາ: ກາເຟ"));
            assertTrue(app.shows("ກາເຟລາວ 250g"));
            assertFalse(app.shows("ນ້ຳດື່ມ · 600ml"));
            // The chip clears the query.
            app.step("click:ຄົ້ນຫາ: ກາເຟ  ✕");
            assertTrue(app.shows("ນ້ຳດື່ມ · 600ml"));
        }
    }

    @Test
    public void newProduct() throws Exception {
        try (AppDriver app = openProducts()) {
            int before = app.server.state.products.size();
            app.step("click:+ ສິນຄ້າໃໝ່").step("type:ເຊັ່ນ ເຄສໃສ iPhone 15=ນ້ຳປາ").step("type:0=12000")
                    .step("click:+ ເພີ່ມຮູບ").step("click:ຖ່າຍຮູບ").step("photo").step("click:ບັນທຶກສິນຄ້າ");
            assertEquals(before + 1, app.server.state.products.size());
            State.Product made = app.server.state.products.get(before);
            assertEquals("ນ້ຳປາ", made.name);
            assertEquals(12000, made.defaultVariant().price, 0);
            assertTrue(app.shows("ນ້ຳປາ"));
            // Scanned, the product is found (its name above its code), and without a category its code shows alone.
            app.step("click:ສະແກນ").step("allow").step("scan:" + made.defaultVariant().barcode);
            List<String> texts = app.texts();
            int code = texts.indexOf(made.defaultVariant().barcode);
            assertTrue(code > 0 && texts.get(code - 1).equals("ນ້ຳປາ"));
            app.step("back");
            // Its photo was kept: the detail shows it, not the add button.
            app.step("click:ນ້ຳປາ");
            assertTrue(app.shows("ບັນທຶກການແກ້ໄຂ"));
            assertFalse(app.shows("+ ເພີ່ມຮູບ"));
        }
    }

    /** The scan button beside the new product's barcode field puts the code it reads there, and it is saved. */
    @Test
    public void newProductTakesAScannedBarcode() throws Exception {
        try (AppDriver app = openProducts()) {
            app.step("click:+ ສິນຄ້າໃໝ່").step("type:ເຊັ່ນ ເຄສໃສ iPhone 15=ຊາຂຽວ 500ml").step("type:0=12000")
                    .step("click:scan#2").step("allow").step("scan:8859101200992");
            assertTrue(app.shows("[ວ່າງ = ສ້າງໃຫ້ອັດຕະໂນມັດ: 8859101200992]"));
            app.step("click:ບັນທຶກສິນຄ້າ");
            assertEquals(12000, variant(app, "8859101200992").price, 0);
        }
    }

    /** Back on the product form closes it unchanged; changed, it asks first, and the form stays. */
    @Test
    public void backOnTheProductForm() throws Exception {
        try (AppDriver app = openProducts()) {
            app.step("click:ກາເຟລາວ 250g").step("back");
            assertFalse(app.shows("ບັນທຶກການແກ້ໄຂ"));
            app.step("click:ກາເຟລາວ 250g").step("type:0=48000").step("back");
            assertTrue(app.shows("ອອກໂດຍບໍ່ບັນທຶກ?"));
            app.step("click:ກັບໄປແກ້");
            assertTrue(app.shows("[0: 48000]"));
        }
    }

    @Test
    public void editProduct() throws Exception {
        try (AppDriver app = openProducts()) {
            app.step("click:ກາເຟລາວ 250g").step("type:0=48000").step("click:ບັນທຶກການແກ້ໄຂ");
            assertEquals(48000, variant(app, "8859101200259").price, 0);
            assertTrue(app.shows("8859101200259 · 48,000 ₭"));
        }
    }

    /** An unused product is deleted; one that sales use can only be archived. */
    @Test
    public void deleteOrArchiveProduct() throws Exception {
        try (AppDriver app = openProducts()) {
            State.Product iced = app.server.state.product(variant(app, "8859101200600").productId);
            app.step("click:ກາເຟເຢັນ").step("click:ລຶບຖາວອນ").step("click:ລຶບຖາວອນ#2");
            assertFalse(app.server.state.products.contains(iced));
            assertFalse(app.shows("ກາເຟເຢັນ"));
            State.Product water = app.server.state.product(variant(app, "8850999320014").productId);
            app.step("click:ນ້ຳດື່ມ · 600ml");
            assertTrue(app.shows("ລຶບບໍ່ໄດ້ — ມີການເຄື່ອນໄຫວແລ້ວ"));
            app.step("click:ເກັບເຂົ້າຄັງ (ປິດຂາຍ)").step("click:ເກັບເຂົ້າຄັງ (ປິດຂາຍ)#2");
            assertFalse(water.active);
            assertTrue(app.server.state.products.contains(water));
            assertFalse(app.shows("ນ້ຳດື່ມ · 600ml"));
        }
    }

    @Test
    public void stockCount() throws Exception {
        try (AppDriver app = openProducts()) {
            State.Variant coffee = variant(app, "8859101200259");
            double other = coffee.stock.get(storeId(app, "ສາຂາ ໂພນທັນ"));
            app.step("back").step("click:ນັບສະຕັອກ").step("click:ພິມລະຫັດ").step("type:ລະຫັດ=8859101200259")
                    .step("click:ເພີ່ມ");
            assertTrue(app.shows("ໃນລະບົບ 20"));
            app.step("type:0=18").step("click:ບັນທຶກການນັບ (1)");
            // The count replaces the stock of the counted store only.
            assertEquals(18, coffee.stock.get(storeId(app, NAXAY)), 0);
            assertEquals(other, coffee.stock.get(storeId(app, "ສາຂາ ໂພນທັນ")), 0);
        }
    }

    @Test
    public void forecast() throws Exception {
        try (AppDriver app = openProducts()) {
            app.step("back").step("click:ຄາດການສັ່ງຊື້");
            assertTrue(app.shows("ບໍ່ມີສິນຄ້າທີ່ຕ້ອງສັ່ງເພີ່ມ"));
            // With the shelves empty, everything sold lately is to reorder.
            synchronized (app.server.state) {
                for (State.Product product : app.server.state.products) {
                    for (State.Variant v : product.variants) v.stock.replaceAll((store, qty) -> 0.0);
                }
            }
            app.step("click:ຂາຍ 30 ມື້ · ສຳຮອງ 14 ມື້");
            assertFalse(app.shows("ບໍ່ມີສິນຄ້າທີ່ຕ້ອງສັ່ງເພີ່ມ"));
            assertTrue(app.shows("ນ້ຳດື່ມ · 600ml"));
        }
    }

    @Test
    public void purchaseOrderDraftSendReceive() throws Exception {
        try (AppDriver app = openProducts()) {
            State.Variant big = variant(app, "8850999320021");
            double before = big.stock.getOrDefault(storeId(app, NAXAY), 0.0);
            app.step("back").step("click:ຈັດຊື້ / ຮັບສິນຄ້າ").step("click:+ ສ້າງໃບສັ່ງຊື້").step("click:ບໍ່ລະບຸ")
                    .step("click:ບໍລິສັດ ນ້ຳດື່ມ ລາວ").step("click:+ ຄົ້ນຫາສິນຄ້າ")
                    .step("type:ຊື່, SKU ຫຼື ບາໂຄດ=ນ້ຳດື່ມ").step("click:ຄົ້ນຫາ").step("click:ນ້ຳດື່ມ · 1.5L")
                    .step("type:0=24").step("click:ບັນທຶກຮ່າງ");
            State.PurchaseOrder order = app.server.state.purchaseOrders.get(app.server.state.purchaseOrders.size() - 1);
            assertEquals("draft", order.status);
            assertEquals(24, order.lines.get(0).qty, 0);
            app.step("click:ສັ່ງ (ສົ່ງໃຫ້ຜູ້ສະໜອງ)");
            assertEquals("pending", order.status);
            app.step("click:ຮັບສິນຄ້າ").step("click:ຮັບເຂົ້າສາງ");
            assertEquals("received", order.status);
            assertEquals(before + 24, big.stock.get(storeId(app, NAXAY)), 0);
            assertTrue(app.shows("24/24"));
        }
    }

    /** An order made without a draft goes to the supplier at once and waits for receipt. */
    @Test
    public void purchaseOrderSentAtOnce() throws Exception {
        try (AppDriver app = openProducts()) {
            app.step("back").step("click:ຈັດຊື້ / ຮັບສິນຄ້າ").step("click:+ ສ້າງໃບສັ່ງຊື້").step("click:+ ຄົ້ນຫາສິນຄ້າ")
                    .step("type:ຊື່, SKU ຫຼື ບາໂຄດ=ນ້ຳດື່ມ").step("click:ຄົ້ນຫາ").step("click:ນ້ຳດື່ມ · 1.5L")
                    .step("type:0=12").step("click:ສ້າງໃບສັ່ງຊື້#2");
            State.PurchaseOrder order = app.server.state.purchaseOrders.get(app.server.state.purchaseOrders.size() - 1);
            assertEquals("pending", order.status);
            assertEquals(order.number + " · ລໍຖ້າຮັບ", ShadowToast.getTextOfLatestToast());
        }
    }

    /** A manager of one store sees that store's products but may not add any, nor the profit (owners only). */
    @Test
    public void managerSeesProductsOnly() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            for (String step : new String[] {"click:ພາຍຫຼັງ", "click:ຈັດການຮ້ານ", "click:ເຂົ້າບັນຊີຈັດການ",
                    "type:ອີເມວ=manager@shop.example", "type:ລະຫັດຜ່ານ=manager1234", "click:ເຂົ້າລະບົບ",
                    "click:ສິນຄ້າ / ສະຕັອກ"}) {
                app.step(step);
            }
            assertEquals(OwnerActivity.class, app.current().getClass());
            assertTrue(app.shows("ກາເຟລາວ 250g"));
            assertFalse(app.shows("+ ສິນຄ້າໃໝ່"));
            app.step("back");
            assertTrue(app.shows("ຍອດຂາຍສຸດທິ"));
            assertFalse(app.shows("ກຳໄລຂັ້ນຕົ້ນ"));
        }
    }

    /** The dashboard's join: a route with a native workspace task opens here, others keep the web hand-off. */
    @Test
    public void onlyNativeTasksOpenTheBackOffice() throws Exception {
        try (AppDriver app = openProducts()) {
            app.step("back").step("back");
            assertEquals(MainActivity.class, app.current().getClass());
            app.step("click:ນັບສະຕັອກ");
            assertNotEquals(OwnerActivity.class, app.current().getClass());
        }
    }

    /** Refusals stay on the form with their reason; a code nobody knows is listed, not counted. */
    @Test
    public void formAndCountErrors() throws Exception {
        try (AppDriver app = openProducts()) {
            int before = app.server.state.products.size();
            app.step("click:+ ສິນຄ້າໃໝ່").step("type:0=12000").step("click:ບັນທຶກສິນຄ້າ");
            assertTrue(app.shows("ກະລຸນາໃສ່ຊື່ສິນຄ້າ"));
            // The account lost the right to manage products meanwhile: the server's reason shows.
            synchronized (app.server.state) {
                app.server.state.users.get(0).roleKey = "cashier";
            }
            app.step("type:ເຊັ່ນ ເຄສໃສ iPhone 15=ນ້ຳປາ").step("click:ບັນທຶກສິນຄ້າ");
            assertTrue(app.shows("ບໍ່ມີສິດ"));
            assertTrue(app.shows("ບັນທຶກສິນຄ້າ"));
            assertEquals(before, app.server.state.products.size());
            synchronized (app.server.state) {
                app.server.state.users.get(0).roleKey = "owner";
            }
            app.step("back").step("click:ອອກ").step("back").step("click:ນັບສະຕັອກ").step("click:ພິມລະຫັດ").step("type:ລະຫັດ=999")
                    .step("click:ເພີ່ມ");
            assertTrue(app.shows("ບໍ່ພົບ: 999"));
            assertTrue(app.shows("ບັນທຶກການນັບ (0)"));
        }
    }
}
