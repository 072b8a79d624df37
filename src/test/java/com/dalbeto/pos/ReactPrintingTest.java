package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.RestaurantEndpoints;

/**
 * PosReactModule's receipt printing as JavaScript calls it (ReactDriver): a sale reprinted on the chosen
 * Bluetooth printer (CatPrinterStandIn) or on the register's network printer (server stand-in), and the
 * receipt printed by itself after a checkout; then the rules both rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactPrintingTest {
    private static final String MANAGER = "a3f1e2d4-0000-4000-8000-000000000002";
    private static final String CASHIER = "a3f1e2d4-0000-4000-8000-000000000003";
    private static final String SALE = "d1000000-0000-4000-8000-000000000001";
    private static final String WATER = "c2000000-0000-4000-8000-000000000001";

    /** Paired, the given staff member signed in by PIN. */
    private static void signedIn(ReactDriver host, String staffId, String pin) throws Exception {
        assertTrue(host.run("pair", "246810", "Till 1").json().getBoolean("paired"));
        host.run("pin", staffId, pin).json();
    }

    private static void choosePrinter(ReactDriver host) throws Exception {
        host.run("printerList").json();
        assertTrue(host.run("choosePrinter", CatPrinterStandIn.ADDRESS).json().getBoolean("ok"));
    }

    /** Sells one bottle of water for cash; the checkout's state. */
    private static JSONObject sellWater(ReactDriver host) throws Exception {
        JSONObject state = host.run("command", "add", new JSONObject().put("variantId", WATER).toString())
                .json().getJSONObject("state");
        JSONObject checkout = new JSONObject().put("draft", state.getString("draft"))
                .put("cash", state.getJSONObject("totals").getDouble("due"));
        return host.run("command", "checkout", checkout.toString()).json();
    }

    /** Whether a whole receipt reached the printer (its end-of-job packet) within 30 s. */
    private static boolean printed(ReactDriver host) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            synchronized (host.app.printer.packets) {
                for (byte[] packet : host.app.printer.packets) {
                    if ((packet[2] & 0xFF) == 0xA6 && packet.length > 9 && packet[9] == 0x00) return true;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return false;
    }

    /** The server's printers (RestaurantEndpoints keeps what the network printers printed). */
    private static RestaurantEndpoints restaurant(ReactDriver host) {
        for (server.Endpoints area : host.app.server.areas) {
            if (area instanceof RestaurantEndpoints) return (RestaurantEndpoints) area;
        }
        throw new AssertionError("no RestaurantEndpoints");
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    public void aSaleIsReprintedOnTheChosenPrinterOrOnTheRegistersNetworkPrinter() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            signedIn(host, MANAGER, "2468");
            choosePrinter(host);
            // The sale comes from the server's history, found by its receipt number.
            host.run("sales", "S-100").json();
            assertTrue(host.run("printSale", SALE, false).json().getBoolean("ok"));
            assertTrue(printed(host));
            assertTrue(host.app.printer.rows() > 100);

            // The server prints on the register's own network printer, once the register has one.
            assertEquals("no_network_printer", host.run("printSale", SALE, true).code);
            synchronized (host.server()) {
                host.server().register("b2000000-0000-4000-8000-000000000001").printerKind = "network";
            }
            assertTrue(host.run("printSale", SALE, true).json().getBoolean("ok"));
            synchronized (host.server()) {
                Map<String, Object> receipt = restaurant(host).receipts.get(0);
                assertEquals(SALE, receipt.get("id"));
                assertEquals(false, receipt.get("drawer"));
            }
        }
    }

    @Test
    public void aCheckoutPrintsItsReceiptOnlyWithAChosenPrinterAndAutoPrintOn() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            signedIn(host, MANAGER, "2468");
            host.run("command", "openShift", "{\"opening\":0}").json();
            // No printer chosen yet: the sale goes through, nothing is printed, no warning.
            assertTrue(sellWater(host).getJSONObject("result").has("sale"));
            choosePrinter(host);
            host.run("printerSettings", false).json();
            sellWater(host);
            // Skipping is decided before the checkout answers: nothing was sent to the printer.
            assertTrue(host.app.printer.packets.isEmpty());
            host.run("printerSettings", true).json();
            sellWater(host);
            assertTrue(printed(host));
            assertTrue(host.events.stream().noneMatch(event -> event.startsWith("DalbetoPrintError")));

            // A register with a network printer: the server prints each sale once it has it, drawer open.
            synchronized (host.server()) {
                host.server().register("b2000000-0000-4000-8000-000000000001").printerKind = "network";
            }
            host.run("refresh").json();
            String sale = sellWater(host).getJSONObject("result").getJSONObject("sale").getString("id");
            host.run("sync", false).json();
            synchronized (host.server()) {
                Map<String, Object> receipt = restaurant(host).receipts.get(restaurant(host).receipts.size() - 1);
                assertEquals(sale, receipt.get("id"));
                assertEquals(true, receipt.get("drawer"));
            }
        }
    }

    // ---- rules ----------------------------------------------------------------------------------

    @Test
    public void reprintRefusals() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            signedIn(host, CASHIER, "1111");
            // A cashier may not reprint.
            assertEquals("permission_denied", host.run("printSale", SALE, false).code);
            host.run("pin", MANAGER, "2468").json();
            // A sale neither in this register's history nor found by a search first.
            assertEquals("sale_missing", host.run("printSale", SALE, false).code);
            host.run("sales", "S-100").json();
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                    "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
            assertEquals("bluetooth_permission", host.run("printSale", SALE, false).code);
            assertTrue(host.app.printer.packets.isEmpty());
        }
    }

    @Test
    public void anAutoPrintThatCannotReachThePrinterWarnsJavaScript() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            signedIn(host, MANAGER, "2468");
            host.run("command", "openShift", "{\"opening\":0}").json();
            choosePrinter(host);
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                    "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
            // The sale stands; only the receipt is missing, and JavaScript hears of it.
            assertTrue(sellWater(host).getJSONObject("result").has("sale"));
            assertTrue(host.events.contains("DalbetoPrintError print_failed"));
            assertTrue(host.app.printer.packets.isEmpty());
        }
    }
}
