/*
 * Runs the till's JavaScript-facing calls end to end through ReactDriver, checking both successful
 * results and the refusal codes returned for invalid requests. `run` takes a call name and string,
 * number or boolean arguments. Its result gives either parsed JSON through `json()` or a refusal
 * code through `code`. Each test starts its own driver in try-with-resources, so the driver is
 * closed when the test ends. A test signs in, either as a manager by pairing and PIN or as the
 * owner by account login, and opens a shift when a till job needs one. It then makes its calls,
 * pushes the outbox to the server with `sync`, and reads the server's state while holding that
 * state object's monitor.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.SalesEndpoints;

/**
 * The sales side of PosReactModule as JavaScript calls it (ReactDriver) against the server stand-in: sales
 * list, refunds, customers and their payments and points, customer orders, appointments and deposits, cash on
 * delivery, e-tax invoices, online orders, kitchen, linked drafts, table QR and the shift's cash; then the
 * refusals these jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactSalesTest {
    /**
     * Ids of records the server's starting data is expected to hold; the assertions below depend
     * on these exact records being present.
     */
    private static final String STORE = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";
    private static final String MANAGER = "a3f1e2d4-0000-4000-8000-000000000002";
    private static final String CASHIER = "a3f1e2d4-0000-4000-8000-000000000003";
    private static final String DEBTOR = "f2000000-0000-4000-8000-000000000001";
    private static final String MANEE = "f2000000-0000-4000-8000-000000000002";
    private static final String RICE = "c2000000-0000-4000-8000-000000000003";
    private static final String COURIER = "f5000000-0000-4000-8000-000000000001";
    private static final String APPOINTMENT = "f2000000-0000-4000-8000-000000000001";
    private static final String ORDER = "f3000000-0000-4000-8000-000000000001";
    private static final String CASH_ACCOUNT = "c0000000-0000-4000-8000-0000000000e1";
    private static final String TABLE_A1 = "c8100000-0000-4000-8000-000000000001";
    private static final String TABLE_A2_ORDER = "c8200000-0000-4000-8000-000000000001";

    /** Paired as Naxay's till 1, the manager signed in by PIN. */
    private static void manager(ReactDriver host) throws Exception {
        // Pairing must succeed before the PIN sign-in, because the PIN is checked against the
        // paired till.
        assertTrue(host.run("pair", "246810", "Till 1").json().getBoolean("paired"));
        host.run("pin", MANAGER, "2468").json();
    }

    private static void openShift(ReactDriver host) throws Exception {
        // Every shift in these tests opens with 100000 in the drawer, which is why the shift-cash
        // test expects exactly 100000.
        host.run("command", "openShift", "{\"opening\":100000}").json();
    }

    private static void owner(ReactDriver host) throws Exception {
        // Account login is the back-office route, separate from till pairing. Tests call it to
        // switch a driver to the owner, including after it was signed in as a manager.
        assertTrue(host.run("accountLogin", "owner@shop.example", "owner1234", "").json().getBoolean("ok"));
    }

    private static String draft(ReactDriver host) throws Exception {
        // Reads the current draft id from a fresh snapshot. Callers must read it after the
        // commands that build the cart, so checkout gets the draft those commands filled.
        return host.run("snapshot").json().getString("draft");
    }

    private static String id() {
        // A fresh random id for each request. Tests that resend a body put a new one on first, so
        // the retry is a distinct request and any refusal comes from the field under test.
        return UUID.randomUUID().toString();
    }

    private static String today() {
        // Business dates are taken in the Asia/Vientiane zone, so the date does not follow the
        // JVM's default zone.
        return LocalDate.now(ZoneId.of("Asia/Vientiane")).toString();
    }

    private static SalesEndpoints sales(ReactDriver host) {
        // Scans the server's endpoint areas and returns the first one that is a SalesEndpoints. If
        // none is found, the AssertionError fails the test.
        for (server.Endpoints area : host.app.server.areas) {
            if (area instanceof SalesEndpoints) return (SalesEndpoints) area;
        }
        // Reached only when no area matched; a missing sales area is treated as a broken setup.
        throw new AssertionError("no sales endpoints");
    }

    /** The sale the server received last. */
    private static Map<String, Object> lastSale(ReactDriver host) {
        // Holds the server state's monitor, as every other server read in this class does, while
        // taking the list's last entry.
        synchronized (host.server()) {
            List<server.State.Sale> all = host.server().sales;
            // Needs at least one sale on the server, because an empty list makes `get(-1)` throw.
            // Tests call it only after a checkout and a `sync`.
            return all.get(all.size() - 1).doc;
        }
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    public void salesListShowsThisStoresSalesToThoseWhoMayReprint() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            manager(host);
            // The prefix "S-100" matches every seeded number from S-1001 up. The expected rows
            // come back newest first and are limited to this till's store.
            JSONArray rows = host.run("sales", "S-100").json().getJSONArray("sales");
            List<String> numbers = new ArrayList<>();
            // Collects only the sale numbers, so the comparison checks both which sales appear and
            // their order.
            for (int i = 0; i < rows.length(); i++) numbers.add(rows.getJSONObject(i).getString("number"));
            // S-1004 and S-1005 were sold at the other store.
            assertEquals(List.of("S-1003", "S-1002", "S-1001"), numbers);
            // Switching to the cashier's PIN on the same paired till is enough to lose the right
            // to list sales.
            host.run("pin", CASHIER, "1111").json();
            // The same query as before now comes back as a refusal code instead of rows.
            assertEquals("permission_denied", host.run("sales", "S-100").code);
        }
    }

    @Test
    public void aRefundIsPreviewedThenTakenAndReachesTheServer() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            manager(host);
            // One unit of a single line of sale S-1003, addressed by both its number and its id.
            // The same body is reused for the preview and for taking the refund.
            String request = new JSONObject().put("number", "S-1003").put("id", "d1000000-0000-4000-8000-000000000003")
                    .put("requests", new JSONArray().put(new JSONObject()
                            .put("saleLineId", "d1100000-0000-4000-8000-000000000032").put("qty", 1))).toString();
            // The last argument `false` asks only for a preview. Even a preview is refused while
            // no shift is open.
            assertEquals("no_open_shift", host.run("refund", request, false).code);
            openShift(host);
            // Once a shift is open the same request previews. It returns the computed refund and a
            // `preview` token that the taking call must echo back.
            JSONObject preview = host.run("refund", request, false).json();
            // One unit on that line refunds 5000.
            assertEquals(5000, preview.getJSONObject("computed").getDouble("total"), 0.001);
            // Taking the refund (`true`) copies the request and adds the preview token, a reason
            // and the cash method. The refund that comes back names the original sale's id.
            JSONObject taken = host.run("refund", new JSONObject(request).put("preview", preview.getString("preview"))
                    .put("reason", "ລູກຄ້າປ່ຽນໃຈ").put("method", "cash").toString(), true).json();
            assertEquals("d1000000-0000-4000-8000-000000000003", taken.getJSONObject("refund").getString("saleId"));
            // The refund exists only on the till until sync pushes the outbox.
            host.run("sync", false).json();
            synchronized (host.server()) {
                // Reads the refund back from the server's map under its monitor, proving the
                // refund was delivered.
                assertTrue(host.server().refunds.containsKey(taken.getJSONObject("refund").getString("id")));
                // The register's printer kind is changed on the server, still inside the monitor,
                // before the reprint is asked for.
                host.server().register("b2000000-0000-4000-8000-000000000001").printerKind = "network";
            }
            // The synced refund is reprinted on the register's network printer as a refund.
            assertTrue(host.run("printSale", taken.getJSONObject("refund").getString("id"), true).json().getBoolean("ok"));
        }
    }

    @Test
    public void aCustomerIsFoundAndPutOnTheCart() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            manager(host);
            // A search by "5551" matches exactly one customer, DEBTOR.
            JSONArray rows = host.run("customers", "5551").json().getJSONArray("rows");
            assertEquals(1, rows.length());
            assertEquals(DEBTOR, rows.getJSONObject(0).getString("id"));
            // Selecting a customer puts their id on the cart's context, which is returned in the
            // new state.
            JSONObject state = host.run("selectCustomer", DEBTOR, "5551").json();
            assertEquals(DEBTOR, state.getJSONObject("cart").getJSONObject("context").getString("customerId"));
            // Refused with `customer_missing`: MANEE's id is sent with the phone "5551" that
            // matched DEBTOR, an id and phone that do not belong together.
            assertEquals("customer_missing", host.run("selectCustomer", MANEE, "5551").code);
        }
    }

    @Test
    public void aCustomerPaymentLowersTheDebtAndLeavesNothingPending() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            owner(host);
            // `expectedBalance` has to equal what the customer owes now, 360000. `received` marks
            // the cash as already in hand.
            String payment = new JSONObject().put("requestId", id()).put("amount", 100000).put("expectedBalance", 360000)
                    .put("method", "cash").put("received", true).toString();
            host.run("customerPayment", DEBTOR, payment, STORE).json();
            synchronized (host.server()) {
                // 360000 owed minus the 100000 paid leaves 260000 on the server.
                assertEquals(260000, host.server().customer(DEBTOR).balance, 0.001);
            }
            // A payment the server accepted leaves no queued requests for the customer.
            assertEquals(0, host.run("pendingCustomerPayments", DEBTOR).json().getJSONArray("requests").length());
            // More than is owed is refused before anything is sent.
            assertEquals("invalid_amount", host.run("customerPayment", DEBTOR,
                    new JSONObject(payment).put("requestId", id()).put("amount", 300000).put("expectedBalance", 260000).toString(),
                    STORE).code);
        }
    }

    @Test
    public void aPaymentTheServerCouldNotTakeStaysPending() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            owner(host);
            // The server is down for payments (a 503 outage).
            host.app.server.areas.add(0, exchange -> {
                // Only paths ending in "/payment" are failed; all other calls still reach the
                // normal endpoints.
                if (!exchange.path.endsWith("/payment")) return false;
                exchange.replyError(503, "unavailable", null);
                return true;
            });
            String requestId = id();
            // The outage's error name comes back as the call's code.
            assertEquals("unavailable", host.run("customerPayment", DEBTOR, new JSONObject().put("requestId", requestId)
                    .put("amount", 1000).put("expectedBalance", 360000).put("method", "cash").put("received", true).toString(),
                    STORE).code);
            // The failed payment is kept under its own requestId, so the same request can be found
            // again for a retry.
            JSONArray pending = host.run("pendingCustomerPayments", DEBTOR).json().getJSONArray("requests");
            assertEquals(1, pending.length());
            assertEquals(requestId, pending.getJSONObject(0).getString("requestId"));
        }
    }

    @Test
    public void loyaltyPointsAreAddedThenRedeemedAgainstTheServersRevision() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            owner(host);
            // The customer starts with zero points. The `revision` read here is the one the first
            // action must carry.
            JSONObject data = host.run("customerLoyaltyData", DEBTOR).json();
            assertEquals(0, data.getDouble("balance"), 0);
            JSONObject adjust = new JSONObject().put("requestId", id()).put("action", "adjust").put("points", 500)
                    .put("reason", "ລູກຄ້າປະຈຳ").put("revision", data.getString("revision"));
            // An adjustment of 500 on zero returns a new balance of 500.
            assertEquals(500, host.run("customerLoyaltyAction", STORE, DEBTOR, adjust.toString()).json().getDouble("balance"), 0);
            // The revision read before the adjustment is stale now.
            assertEquals("stale_document", host.run("customerLoyaltyAction", STORE, DEBTOR,
                    adjust.put("requestId", id()).toString()).code);
            // A new revision has to be read before each further action.
            String revision = host.run("customerLoyaltyData", DEBTOR).json().getString("revision");
            JSONObject redeem = new JSONObject().put("requestId", id()).put("action", "redeem").put("points", 200)
                    .put("reason", "ແລກສ່ວນຫຼຸດ").put("revision", revision);
            host.run("customerLoyaltyAction", STORE, DEBTOR, redeem.toString()).json();
            synchronized (host.server()) {
                // 500 added minus 200 redeemed leaves 300 on the server.
                assertEquals(300, host.server().customer(DEBTOR).points, 0);
            }
            // Redeeming 301 is one point more than the 300 held, so it is refused even with a
            // current revision and a fresh requestId.
            assertEquals("invalid_points", host.run("customerLoyaltyAction", STORE, DEBTOR, redeem.put("requestId", id())
                    .put("points", 301).put("revision", host.run("customerLoyaltyData", DEBTOR).json().getString("revision"))
                    .toString()).code);
        }
    }

    @Test
    public void aCustomerOrderIsListedLoadedAndSoldOnAccount() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            manager(host);
            openShift(host);
            // Lists customer orders matching "CO-" from offset 0; the seeded ORDER comes first.
            JSONObject list = host.run("customerOrders", "CO-", 0).json();
            assertEquals(ORDER, list.getJSONArray("data").getJSONObject(0).getString("id"));
            // Loading the order replaces the cart and links the order's id in the cart's context.
            JSONObject state = host.run("customerOrderDraft", ORDER).json();
            JSONObject context = state.getJSONObject("cart").getJSONObject("context");
            assertEquals(ORDER, context.getString("customerOrderId"));
            // The deposit paid on the order is taken off what is due.
            assertEquals(100000, state.getJSONObject("totals").getDouble("due"), 0.001);
            // Account checkout sends the draft read just now, with a reviewTotal of 120000; the
            // due amount shown above was 100000.
            host.run("accountCheckout", new JSONObject().put("draft", draft(host)).put("reviewTotal", 120000).toString()).json();
            host.run("sync", false).json();
            // After sync, the last sale on the server carries the order's id.
            assertEquals(ORDER, lastSale(host).get("customerOrderId"));
            // The sold order drops out of the open list, and loading it again is refused as
            // closed.
            assertEquals(0, host.run("customerOrders", "CO-", 0).json().getJSONArray("data").length());
            assertEquals("order_closed", host.run("customerOrderDraft", ORDER).code);
        }
    }

    @Test
    public void cashOnDeliveryGoesOutWithACourierAndItsCashIsTakenAtTheTill() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            manager(host);
            openShift(host);
            // Adding a courier by name returns its record. Asking again with the same name returns
            // the same id, and the list holds three couriers.
            String added = host.run("codCourier", "ລາວ ໂລຈິສຕິກ").json().getJSONObject("courier").getString("id");
            assertEquals(3, host.run("codCouriers").json().getJSONArray("couriers").length());
            assertEquals(added, host.run("codCourier", "ລາວ ໂລຈິສຕິກ").json().getJSONObject("courier").getString("id"));
            // One rice item goes on the cart, so the draft read next has something to ship.
            host.run("command", "add", new JSONObject().put("variantId", RICE).toString()).json();
            // COD checkout sends the draft with the courier, tracking number and recipient details
            // instead of a payment.
            host.run("codCheckout", new JSONObject().put("draft", draft(host)).put("courierId", COURIER)
                    .put("courierName", "ອານຸສິດ ຂົນສົ່ງ").put("tracking", "AN-778812").put("recipientName", "ນາງ ມະນີ")
                    .put("recipientPhone", "020 5678 9012").put("recipientAddress", "ບ້ານ ໂພນໄຊ").toString()).json();
            host.run("sync", false).json();
            // The sale's id is also the shipment's id in the back office, as the next assertions
            // show.
            String saleId = (String) lastSale(host).get("id");
            // The back office sees the parcel and marks it delivered.
            owner(host);
            // Owner view of parcels still pending; the new sale comes first.
            JSONArray parcels = host.run("codData", "status=pending").json().getJSONArray("shipments");
            assertEquals(saleId, parcels.getJSONObject(0).getString("id"));
            assertEquals("delivered", host.run("codStatus", saleId, "{\"status\":\"delivered\"}").json().getString("status"));
            // The courier brings the cash to the till.
            JSONObject courier = host.run("codTillData").json().getJSONArray("couriers").getJSONObject(0);
            // After delivery the courier owes 60000 at the till, the value of the rice sale.
            assertEquals(60000, courier.getDouble("due"), 0.001);
            // Remitting exactly 60000 for that one shipment leaves a difference of 0. The remit is
            // tied to the open shift through its shiftId.
            JSONObject remit = host.run("codTillRemit", new JSONObject().put("courierId", COURIER)
                    .put("shipmentIds", new JSONArray().put(saleId)).put("received", 60000).put("method", "cash")
                    .put("requestId", id()).toString()).json().getJSONObject("remit");
            assertEquals(0, remit.getDouble("difference"), 0.001);
            assertNotNull(remit.get("shiftId"));
            // A settled shipment leaves the courier's list at the till.
            assertEquals(0, host.run("codTillData").json().getJSONArray("couriers").getJSONObject(0)
                    .getJSONArray("shipments").length());
            // A second remittance for the same shipment, sent through `codRemit` with a new
            // requestId, is refused as already settled.
            assertEquals("shipment_settled", host.run("codRemit", new JSONObject().put("courierId", COURIER)
                    .put("shipmentIds", new JSONArray().put(saleId)).put("received", 60000).put("method", "cash")
                    .put("requestId", id()).toString()).code);
        }
    }

    @Test
    public void anETaxInvoiceIsIssuedForASaleAndListedInTheBackOffice() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            manager(host);
            String sale = "d1000000-0000-4000-8000-000000000003";
            // A sale with no e-tax invoice yet reports `invoice` as null.
            assertTrue(host.run("etaxSale", sale).json().isNull("invoice"));
            JSONObject buyer = new JSONObject().put("tin", "123-456-789").put("name", "ບໍລິສັດ ທົດລອງ");
            // Issuing returns the invoice and its number. The next check reads the same number
            // back for the sale.
            String number = host.run("etaxIssue", sale, buyer.toString()).json().getJSONObject("invoice").getString("etaxNumber");
            assertEquals(number, host.run("etaxSale", sale).json().getJSONObject("invoice").getString("etaxNumber"));
            // A sale can be issued only once; the same buyer sent again is refused.
            assertEquals("already_issued", host.run("etaxIssue", sale, buyer.toString()).code);
            owner(host);
            // The back-office search by buyer name, filtered to invoices, lists the new document
            // first.
            JSONArray documents = host.run("etaxAdminData", "ທົດລອງ", "invoice").json().getJSONArray("documents");
            assertEquals(number, documents.getJSONObject(0).getString("etaxNumber"));
            // The admin action issues a number by sale number alone, here for sale S-1002.
            JSONObject issued = host.run("etaxAdminAction", "{\"action\":\"issue_number\",\"saleNumber\":\"S-1002\"}").json();
            assertEquals("S-1002", issued.getJSONObject("document").getString("saleNumber"));
        }
    }

    @Test
    public void anOnlineOrderIsAcceptedAtTheRevisionTheStaffSaw() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            owner(host);
            // Takes the first open order in the "new" state, with the revision staff saw on the
            // list.
            JSONObject order = host.run("onlineOrderData", "open", "new", "", 0).json().getJSONArray("orders").getJSONObject(0);
            JSONObject accept = new JSONObject().put("requestId", id()).put("storeId", STORE).put("id", order.getString("id"))
                    .put("op", "accept").put("revision", order.getString("revision"));
            // Accepting at that revision changes the status both in the reply and in the server's
            // list.
            assertEquals("accepted", host.run("onlineOrderAction", accept.toString()).json().getString("status"));
            synchronized (host.server()) {
                assertEquals("accepted", host.server().onlineOrders.get(0).status);
            }
            // A fresh requestId with op "ready" still carries the pre-accept revision, so it is
            // refused as stale.
            assertEquals("stale_document", host.run("onlineOrderAction",
                    accept.put("requestId", id()).put("op", "ready").toString()).code);
            // An accepted order is no longer in the "new" filter.
            assertEquals(0, host.run("onlineOrderData", "open", "new", "", 0).json().getJSONArray("orders").length());
        }
    }

    @Test
    public void aProvidersWeekAndTimeOffAreSet() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            owner(host);
            // Reads the provider record for CASHIER in STORE, including the date and revision that
            // actions must echo.
            JSONObject provider = host.run("providerData", STORE, CASHIER).json();
            // The week holds one open-ended rule for weekday 1, from 09:00 to 17:00. Both validity
            // ends are JSON null.
            JSONObject week = new JSONObject().put("requestId", id()).put("action", "week").put("businessDate", provider.getString("today"))
                    .put("revision", provider.getString("revision")).put("week", new JSONArray().put(new JSONObject()
                            .put("weekday", 1).put("startTime", "09:00").put("endTime", "17:00").put("validFrom", JSONObject.NULL).put("validTo", JSONObject.NULL)));
            // The reply is the updated provider record; its revision is needed for the next
            // action.
            provider = host.run("providerAction", STORE, CASHIER, week.toString()).json();
            assertEquals("17:00", provider.getJSONArray("week").getJSONObject(0).getString("endTime"));
            // The week sent again on the old copy is refused before it is queued.
            assertEquals("stale_document", host.run("providerAction", STORE, CASHIER, week.put("requestId", id()).toString()).code);
            // A two-hour block on today's date, sent with the revision from the week action's
            // reply.
            JSONObject off = new JSONObject().put("requestId", id()).put("action", "time_off").put("businessDate", today())
                    .put("revision", provider.getString("revision")).put("fromDate", today()).put("toDate", today())
                    .put("fromTime", "13:00").put("toTime", "15:00").put("reason", "ໄປໂຮງໝໍ");
            host.run("providerAction", STORE, CASHIER, off.toString()).json();
            provider = host.run("providerData", STORE, CASHIER).json();
            assertEquals("ໄປໂຮງໝໍ", provider.getJSONArray("timeOff").getJSONObject(0).getString("reason"));
            // Adding time off leaves the one weekly rule as it was.
            assertEquals(1, provider.getJSONArray("week").length());
        }
    }

    @Test
    public void anAppointmentIsBookedInAFreeSlotAndMovedThroughItsDay() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            owner(host);
            // Booking for tomorrow, counted from the store-zone date.
            String tomorrow = LocalDate.parse(today()).plusDays(1).toString();
            JSONObject book = host.run("appointmentData", STORE, tomorrow).json();
            String service = book.getJSONArray("services").getJSONObject(0).getString("id");
            // Asks for free slots for CASHIER doing the first listed service. The first slot id
            // becomes `startsAt`, and `termsRevision` is carried into the booking.
            JSONObject options = host.run("appointmentOptions", STORE, new JSONObject().put("date", tomorrow)
                    .put("staffId", CASHIER).put("serviceIds", new JSONArray().put(service)).toString()).json();
            String slot = options.getJSONArray("slots").getJSONObject(0).getString("id");
            JSONObject create = new JSONObject().put("action", "create").put("requestId", id()).put("viewDate", tomorrow)
                    .put("date", tomorrow).put("staffId", CASHIER).put("startsAt", slot)
                    .put("termsRevision", options.getString("termsRevision")).put("serviceIds", new JSONArray().put(service))
                    .put("name", "ທ້າວ ສົມພອນ").put("phone", "020 2222 3333");
            String id = host.run("appointmentAction", STORE, create.toString()).json().getString("id");
            // The slot is no longer offered.
            JSONArray slots = host.run("appointmentOptions", STORE, new JSONObject().put("date", tomorrow)
                    .put("staffId", CASHIER).put("serviceIds", new JSONArray().put(service)).toString()).json().getJSONArray("slots");
            // Checks the whole slots text, so the booked id is absent from every entry.
            assertFalse(slots.toString().contains(slot));
            JSONObject booked = host.run("appointmentData", STORE, tomorrow).json().getJSONArray("appointments").getJSONObject(0);
            assertEquals(id, booked.getString("id"));
            // Confirming needs the appointment's own revision, read from the day's list just
            // above.
            JSONObject status = new JSONObject().put("action", "status").put("requestId", id()).put("viewDate", tomorrow)
                    .put("appointmentId", id).put("appointmentRevision", booked.getString("revision")).put("statusAction", "confirm");
            assertEquals("confirmed", host.run("appointmentAction", STORE, status.toString()).json().getString("status"));
            // The confirmation left no appointment request waiting.
            assertEquals(0, host.run("pendingAppointments", STORE).json().getJSONArray("requests").length());
        }
    }

    @Test
    public void aDoneAppointmentWithADepositIsCheckedOutAtTheTill() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            owner(host);
            // A deposit of 50,000 from the customer, then the visit is done.
            JSONObject deposit = new JSONObject().put("action", "receive").put("appointmentId", APPOINTMENT)
                    .put("customerId", MANEE).put("accountId", CASH_ACCOUNT).put("amount", 50000).put("method", "cash");
            // The deposits start at revision "d0", and the review of the request reports the same
            // revision.
            assertEquals("d0", host.run("depositData", STORE, APPOINTMENT, "", 0).json().getString("revision"));
            JSONObject review = host.run("depositReview", STORE, deposit.toString()).json();
            assertEquals("d0", review.getString("revision"));
            // Copied through toString, so `deposit` itself stays without requestId, revision and
            // date.
            JSONObject taken = host.run("depositAction", STORE, new JSONObject(deposit.toString()).put("requestId", id())
                    .put("revision", "d0").put("businessDate", today()).toString()).json();
            assertEquals(50000, taken.getDouble("balance"), 0.001);
            // Searching the deposit directory for the customer shows the 50000 just taken.
            JSONObject directory = host.run("depositDirectory", STORE, "ມະນີ", 0).json().getJSONArray("data").getJSONObject(0);
            assertEquals(50000, directory.getDouble("balance"), 0.001);
            String revision = host.run("appointmentData", STORE, today()).json().getJSONArray("appointments")
                    .getJSONObject(0).getString("revision");
            // The steps go in order: arrive, start, done. Each step sends the revision returned by
            // the step before it, so a step sent with an older one would not match.
            for (String step : new String[] {"arrive", "start", "done"}) {
                revision = host.run("appointmentAction", STORE, new JSONObject().put("action", "status").put("requestId", id())
                        .put("viewDate", today()).put("appointmentId", APPOINTMENT).put("appointmentRevision", revision)
                        .put("statusAction", step).toString()).json().getString("revision");
            }
            // At the till: the visit becomes the cart, the deposit is taken off, the rest paid in cash.
            manager(host);
            openShift(host);
            // Builds the cart from the appointment. The empty JSON list selects no extra lines.
            JSONObject state = host.run("linkedDraft", "appointment", APPOINTMENT, today(), "[]").json();
            assertEquals(APPOINTMENT, state.getJSONObject("cart").getJSONObject("context").getString("appointmentId"));
            // 100000 remains due after the 50000 deposit.
            assertEquals(100000, state.getJSONObject("totals").getDouble("due"), 0.001);
            // Cash of exactly the 100000 due settles the sale.
            host.run("command", "checkout", new JSONObject().put("draft", draft(host)).put("cash", 100000).toString()).json();
            host.run("sync", false).json();
            assertEquals(APPOINTMENT, lastSale(host).get("appointmentId"));
            synchronized (host.server()) {
                // The server's appointment is stamped with the sale's id once the sale arrives.
                assertNotNull(host.server().appointments.get(0).get("saleId"));
            }
        }
    }

    @Test
    public void anOrderIsSentToTheKitchenAndATablesOrderBecomesTheCart() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            assertTrue(host.run("pair", "975310", "Till 1").json().getBoolean("paired"));
            host.run("pin", "a3f1e2d4-0000-4000-8000-000000000005", "3333").json();
            openShift(host);
            host.run("command", "add", new JSONObject().put("variantId", RICE).toString()).json();
            // Sends the current draft to the kitchen for table A1 with two guests.
            host.run("kitchen", new JSONObject().put("tableId", TABLE_A1).put("draft", draft(host)).put("guests", 2).toString()).json();
            host.run("sync", false).json();
            boolean sent = false;
            synchronized (host.server()) {
                // `|=` keeps looking through every order until one is found on table A1.
                for (server.State.Order order : host.server().orders.values()) sent |= TABLE_A1.equals(order.doc.get("tableId"));
            }
            assertTrue(sent);
            // Loads seeded order TABLE_A2_ORDER into the cart, picking the two lines listed by id.
            JSONObject state = host.run("linkedDraft", "order", TABLE_A2_ORDER, "",
                    "[\"c8210000-0000-4000-8000-000000000001\",\"c8210000-0000-4000-8000-000000000002\"]").json();
            assertEquals(TABLE_A2_ORDER, state.getJSONObject("cart").getJSONObject("context").getString("orderId"));
            // Both picked lines are on the cart.
            assertEquals(2, state.getJSONObject("cart").getJSONArray("lines").length());
        }
    }

    @Test
    public void aSeatedOrderMovesToAFreeTable() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            assertTrue(host.run("pair", "975310", "Till 1").json().getBoolean("paired"));
            host.run("pin", "a3f1e2d4-0000-4000-8000-000000000005", "3333").json();
            JSONObject order;
            String store;
            synchronized (host.server()) {
                // Copies the order through server.Json.write while holding the monitor, so later
                // reads outside the lock use a fixed copy. The copy keeps the order's original
                // table id.
                order = new JSONObject(server.Json.write(host.server().orders.get(TABLE_A2_ORDER).doc));
                store = host.server().orders.get(TABLE_A2_ORDER).storeId;
            }
            // The page sends the order as it reviewed it; a stale review is refused before anything is queued.
            JSONObject move = new JSONObject().put("id", TABLE_A2_ORDER).put("into", TABLE_A1).put("fingerprint", "stale");
            // A fingerprint that does not match the order is refused.
            assertEquals("order_review_changed", host.run("operation", "move", move.toString()).code);
            // The fingerprint is computed from that same copy of the order, so it matches what the
            // page would have seen.
            move.put("fingerprint", unnamed.OrderActions.orderFingerprint(order));
            host.run("operation", "move", move.toString()).json();
            host.run("sync", false).json();
            synchronized (host.server()) {
                assertEquals(TABLE_A1, host.server().orders.get(TABLE_A2_ORDER).doc.get("tableId"));
                // The order's old table, read from the copy, is now free.
                assertEquals("free", server.RestaurantEndpoints.table(host.server(), store, order.getString("tableId")).status);
            }
        }
    }

    @Test
    public void aTableMoveLeftInTheOutboxIsRecoveredWithAManagersPin() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            assertTrue(host.run("pair", "975310", "Till 1").json().getBoolean("paired"));
            host.run("pin", "a3f1e2d4-0000-4000-8000-000000000005", "3333").json();
            // The first order on the tables page, together with the fingerprint the move must
            // send.
            JSONObject order = host.run("operations", "").json().getJSONArray("orders").getJSONObject(0);
            // The network drops after the tables are read: the move stays in the outbox.
            host.app.step("offline:1");
            JSONObject move = new JSONObject().put("id", order.getString("id")).put("into", TABLE_A1).put("fingerprint", order.getString("fingerprint"));
            // The queued move's clientUuid is the handle used to recover it.
            String id = host.run("operation", "move", move.toString()).json().getJSONObject("state").getJSONArray("outbox").getJSONObject(0).getString("clientUuid");
            host.app.step("online");
            // The approval names a manager with a reason. Its first PIN is the wrong one.
            JSONObject approval = new JSONObject().put("reason", "ຍ້າຍໂຕະ").put("managerId", "a3f1e2d4-0000-4000-8000-000000000001").put("pin", "9999");
            // A wrong PIN is told as such, and the till stays paired for the right one.
            assertEquals("wrong_pin", host.run("recoverOrder", id, approval.toString()).code);
            approval.put("pin", "1234");
            JSONObject recovered = host.run("recoverOrder", id, approval.toString()).json();
            // With the right PIN the move is applied and the outbox is empty, with no separate
            // sync call.
            assertEquals("applied", recovered.getString("outcome"));
            assertEquals(0, recovered.getJSONObject("state").getJSONArray("outbox").length());
            synchronized (host.server()) {
                assertEquals(TABLE_A1, host.server().orders.get(TABLE_A2_ORDER).doc.get("tableId"));
            }
        }
    }

    @Test
    public void aProductIsMarkedSoldOutAndBackFromTheTablesPage() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            assertTrue(host.run("pair", "975310", "Till 1").json().getBoolean("paired"));
            host.run("pin", "a3f1e2d4-0000-4000-8000-000000000006", "4444").json();
            // `value: true` marks the item as sold out, and `false` takes the mark away.
            JSONObject rice = new JSONObject().put("id", "c1000000-0000-4000-8000-000000000003").put("value", true);
            host.run("operation", "unavailable", rice.toString()).json();
            // While marked, the item's id is the first entry of the live unavailable list.
            assertEquals(rice.getString("id"), host.run("operations", "").json().getJSONObject("live").getJSONArray("unavailable").getString(0));
            host.run("operation", "unavailable", rice.put("value", false).toString()).json();
            assertEquals(0, host.run("operations", "").json().getJSONObject("live").getJSONArray("unavailable").length());
        }
    }

    @Test
    public void aTablesQrCodeLinksToItsOrderingPage() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            assertTrue(host.run("pair", "975310", "Till 1").json().getBoolean("paired"));
            host.run("pin", "a3f1e2d4-0000-4000-8000-000000000005", "3333").json();
            JSONObject qr = host.run("operation", "qr", new JSONObject().put("id", TABLE_A1).toString()).json();
            // The QR call returns an https link and the code as a base64 PNG data URL.
            assertTrue(qr.getString("url").startsWith("https://"));
            assertTrue(qr.getString("image").startsWith("data:image/png;base64,"));
        }
    }

    @Test
    public void theShiftsCashComesFromTheServerOnceTheTillHasSynced() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            manager(host);
            // No shift is open yet, so there is no cash to count.
            assertEquals("no_open_shift", host.run("shiftCash").code);
            openShift(host);
            // The shift's opening is still in the outbox: the till counts for itself.
            JSONObject local = host.run("shiftCash").json();
            // Passes whether `source` is missing or holds any value other than "server".
            assertFalse(local.has("source") && "server".equals(local.getString("source")));
            // Locally, the expected cash is the 100000 opening.
            assertEquals(100000, local.getDouble("expected"), 0.001);
            host.run("sync", false).json();
            JSONObject remote = host.run("shiftCash").json();
            // Once sync has pushed the opening, the count comes from the server and gives the same
            // 100000.
            assertEquals("server", remote.getString("source"));
            assertEquals(100000, remote.getDouble("expected"), 0.001);
        }
    }

    // ---- refusals -------------------------------------------------------------------------------

    @Test
    public void etaxRefusalsComeBackAsTheirCodes() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            manager(host);
            String sale = "d1000000-0000-4000-8000-000000000002";
            // A sale number where an id is expected is refused as an invalid id.
            assertEquals("invalid_id", host.run("etaxSale", "S-1002").code);
            // Each bad buyer field has its own code: a TIN in the wrong form, a name that is only
            // spaces, and a 51-character phone.
            assertEquals("etax_tin_invalid", host.run("etaxIssue", sale, "{\"tin\":\"12-34-5\",\"name\":\"ກ\"}").code);
            assertEquals("etax_name_required", host.run("etaxIssue", sale, "{\"tin\":\"123456\",\"name\":\"  \"}").code);
            assertEquals("invalid_request", host.run("etaxIssue", sale, "{\"tin\":\"123456\",\"name\":\"ກ\",\"phone\":\""
                    + "0".repeat(51) + "\"}").code);
            owner(host);
            // Owner calls: an empty query with kind "receipt" is refused, as is an issue_number
            // action with no sale number and the unknown action "void".
            assertEquals("invalid_request", host.run("etaxAdminData", "", "receipt").code);
            assertEquals("sale_number_required", host.run("etaxAdminAction", "{\"action\":\"issue_number\"}").code);
            assertEquals("unknown_command", host.run("etaxAdminAction", "{\"action\":\"void\"}").code);
            // The shop turns e-tax off: the register learns it on refresh.
            synchronized (host.server()) {
                // The e-tax flag is turned off on the server, under the server state's monitor.
                host.server().etax = false;
            }
            // The till learns the new flag only through refresh, after which e-tax calls are
            // refused with `feature_off`.
            host.run("refresh").json();
            assertEquals("feature_off", host.run("etaxSale", sale).code);
            // Signs in as the owner again before the back-office call, which also answers
            // `feature_off`.
            owner(host);
            assertEquals("feature_off", host.run("etaxAdminData", "", "").code);
        }
    }

    @Test
    public void depositAndAppointmentRequestsTheValidatorsRefuseNeverReachTheServer() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            owner(host);
            // One body is changed in place for each call below, so each request also keeps the
            // changes made for the ones before it.
            JSONObject deposit = new JSONObject().put("action", "receive").put("appointmentId", APPOINTMENT)
                    .put("customerId", MANEE).put("accountId", CASH_ACCOUNT).put("amount", 0).put("method", "cash");
            // A zero amount is refused first. A transfer of 1000 without a reference is refused
            // next, then the unknown action "void".
            assertEquals("amount_invalid", host.run("depositReview", STORE, deposit.toString()).code);
            assertEquals("reference_required", host.run("depositReview", STORE,
                    deposit.put("amount", 1000).put("method", "transfer").toString()).code);
            assertEquals("unknown_command", host.run("depositReview", STORE, deposit.put("action", "void").toString()).code);
            // The server's deposits moved on since the request was reviewed.
            assertEquals("stale_document", host.run("depositAction", STORE, deposit.put("action", "receive")
                    .put("method", "cash").put("requestId", id()).put("revision", "d7").put("businessDate", today()).toString()).code);
            // A date that is not zero-padded is refused.
            assertEquals("invalid_date", host.run("appointmentData", STORE, "2026-1-5").code);
            // A service id that is not a UUID is refused as an invalid id.
            assertEquals("invalid_id", host.run("appointmentOptions", STORE, new JSONObject().put("date", today())
                    .put("staffId", CASHIER).put("serviceIds", new JSONArray().put("haircut")).toString()).code);
            // A store id that is not a UUID is refused as a scope mismatch.
            assertEquals("scope_mismatch", host.run("appointmentData", "not-a-store", "").code);
            synchronized (host.server()) {
                // No deposit reached the server's sales area, so every deposit refusal above
                // happened before a request was sent.
                assertTrue(sales(host).deposits.isEmpty());
            }
            // A manager account may not manage appointments.
            host.run("accountLogin", "manager@shop.example", "manager1234", "").json();
            assertEquals("permission_denied", host.run("appointmentData", STORE, "").code);
        }
    }

    @Test
    public void onlineOrderAndCustomerOrderRefusals() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            owner(host);
            // "mine" is not an accepted scope. The "all" scope then returns an order for the next
            // requests.
            assertEquals("invalid_request", host.run("onlineOrderData", "mine", "", "", 0).code);
            JSONObject order = host.run("onlineOrderData", "all", "", "", 0).json().getJSONArray("orders").getJSONObject(0);
            // Cancelling needs a reason; one that is only spaces is refused.
            assertEquals("reason_required", host.run("onlineOrderAction", new JSONObject().put("requestId", id())
                    .put("storeId", STORE).put("id", order.getString("id")).put("op", "cancelled")
                    .put("revision", order.getString("revision")).put("reason", "  ").toString()).code);
            // The revision sent in upper case is refused as a malformed request.
            assertEquals("invalid_request", host.run("onlineOrderAction", new JSONObject().put("requestId", id())
                    .put("storeId", STORE).put("id", order.getString("id")).put("op", "accept")
                    .put("revision", order.getString("revision").toUpperCase()).toString()).code);
            synchronized (host.server()) {
                // Turning off the online store on the server makes the order list answer
                // `feature_off`.
                host.server().onlineStore = false;
            }
            assertEquals("feature_off", host.run("onlineOrderData", "open", "", "", 0).code);
            manager(host);
            // A 101-character search is refused, and so is an order number passed where an id is
            // expected.
            assertEquals("invalid_request", host.run("customerOrders", "x".repeat(101), 0).code);
            assertEquals("invalid_id", host.run("customerOrderDraft", "CO-0001").code);
        }
    }
}
