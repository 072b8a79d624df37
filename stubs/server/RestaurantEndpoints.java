// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The restaurant side of the register's endpoints (https://shop.example, device cookie as in
 * RegisterEndpoints), for stores that have restaurant settings (State.restaurants):
 *   GET  /api/register/tables            {tables[{id, name, seats, status: free|dirty|occupied}], orders[open and billed], tableMoveProtocol}
 *   GET  /api/register/restaurant-live   {unavailable[product ids], calls[{id, kind: bill|waiter, tableId, tableName, at}]}
 *   POST /api/register/restaurant-live   {action: "call_done", id} answers a guest's call; {productId, unavailable} (or the React module's
 *        {action: "unavailable", productId, value}) marks a product sold out or back
 *   POST /api/register/table-qr {tableId}   {url, tableName}: the guests' ordering link of the table's current seating
 *   POST /api/register/chit {orderId, ticketIds}   prints the tickets on their stations' network printers: results[{ticketId, ok, error?}]
 *   POST /api/register/print {kind: "sale", id, copies, drawer}   prints a sale's receipt on the register's network printer
 * Order events themselves come through POST /api/sync (RegisterEndpoints.applyOrder, with the
 * table rules below). Calls, sold-out products and printed jobs are kept here.
 */
public final class RestaurantEndpoints implements Endpoints {
    public static final String STORE_ID = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0003";
    public static final String REGISTER_ID = "b2000000-0000-4000-8000-000000000003";
    public static final String PAIR_CODE = "975310";

    public final State state;
    private final RegisterEndpoints register;
    /** Guests' calls from the tables (bill or waiter), oldest first, until answered. */
    public final List<Map<String, Object>> calls = new ArrayList<>();
    /** Product ids marked sold out, by store id. */
    public final Map<String, Set<String>> unavailable = new LinkedHashMap<>();
    /** What the printers printed: chits {ticketId, orderId, stationId, number} and receipts {kind, id, copies, drawer, registerId}. */
    public final List<Map<String, Object>> chits = new ArrayList<>();
    public final List<Map<String, Object>> receipts = new ArrayList<>();

    public RestaurantEndpoints(State state) {
        this.state = state;
        this.register = new RegisterEndpoints(state);
        // The seated table A2 has asked for its bill.
        State.Table a2 = table(state, STORE_ID, "c8100000-0000-4000-8000-000000000002");
        if (a2 != null) {
            calls.add(Json.obj("id", "c8300000-0000-4000-8000-000000000001", "kind", "bill", "tableId", a2.id,
                    "tableName", a2.name, "at", Instant.now().minus(2, ChronoUnit.MINUTES).toString()));
        }
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        String path = ex.path;
        boolean get = "GET".equals(ex.method);
        boolean post = "POST".equals(ex.method);
        if (get && path.equals("/api/register/tables")) {
            ex.replyJson(200, tables(restaurantOf(ex)));
        } else if (get && path.equals("/api/register/restaurant-live")) {
            ex.replyJson(200, live(restaurantOf(ex)));
        } else if (post && path.equals("/api/register/restaurant-live")) {
            liveAction(ex);
        } else if (post && path.equals("/api/register/table-qr")) {
            tableQr(ex);
        } else if (post && path.equals("/api/register/chit")) {
            chit(ex);
        } else if (post && path.equals("/api/register/print")) {
            print(ex);
        } else {
            return false;
        }
        return true;
    }

    /** The paired register of the request; 409 not_restaurant when its store has no restaurant settings. */
    private State.Register restaurantOf(Exchange ex) throws IOException {
        State.Register till = register.device(ex);
        synchronized (state) {
            if (!state.restaurants.containsKey(till.storeId)) {
                throw new Exchange.HttpError(409, "not_restaurant");
            }
        }
        return till;
    }

    private Map<String, Object> tables(State.Register till) {
        synchronized (state) {
            List<Object> tables = new ArrayList<>();
            for (State.Table table : state.tables) {
                if (table.storeId.equals(till.storeId)) {
                    tables.add(Json.obj("id", table.id, "name", table.name, "seats", table.seats,
                            "status", openOrderAt(state, table.id) != null ? "occupied" : table.status));
                }
            }
            List<Object> orders = new ArrayList<>();
            for (State.Order order : state.orders.values()) {
                String status = RegisterEndpoints.str(order.doc, "status");
                if (order.storeId.equals(till.storeId) && (status.equals("open") || status.equals("billed"))) {
                    orders.add(Json.parse(Json.write(order.doc)));
                }
            }
            return Json.obj("tables", tables, "orders", orders, "tableMoveProtocol", 1);
        }
    }

    private Map<String, Object> live(State.Register till) {
        synchronized (state) {
            List<Object> open = new ArrayList<>();
            for (Map<String, Object> call : calls) {
                // A call ends with its seating: a table waiting to be cleaned, or a bill asked with no order left, calls no one.
                State.Table table = table(state, till.storeId, RegisterEndpoints.str(call, "tableId"));
                if (table != null && !"dirty".equals(table.status)
                        && (!"bill".equals(call.get("kind")) || openOrderAt(state, table.id) != null)) {
                    open.add(new LinkedHashMap<>(call));
                }
            }
            return Json.obj("unavailable", new ArrayList<>(unavailable.getOrDefault(till.storeId, Set.of())), "calls", open);
        }
    }

    private void liveAction(Exchange ex) throws IOException {
        State.Register till = restaurantOf(ex);
        Map<String, Object> body = ex.json();
        // The React module sends {action: "unavailable", productId, value}; the native register {productId, unavailable}.
        if ("unavailable".equals(body.get("action"))) {
            body.put("unavailable", body.get("value"));
        }
        synchronized (state) {
            if ("call_done".equals(body.get("action"))) {
                String id = RegisterEndpoints.str(body, "id");
                boolean removed = calls.removeIf(call -> id.equals(call.get("id"))
                        && table(state, till.storeId, RegisterEndpoints.str(call, "tableId")) != null);
                if (!removed) {
                    throw new Exchange.HttpError(404, "call_not_found");
                }
            } else if (body.containsKey("productId") && body.get("unavailable") instanceof Boolean) {
                String productId = RegisterEndpoints.str(body, "productId");
                if (state.product(productId) == null) {
                    throw new Exchange.HttpError(404, "product_not_found");
                }
                Set<String> soldOut = unavailable.computeIfAbsent(till.storeId, k -> new LinkedHashSet<>());
                if ((Boolean) body.get("unavailable")) {
                    soldOut.add(productId);
                } else {
                    soldOut.remove(productId);
                }
            } else {
                throw new Exchange.HttpError(400, "invalid_action");
            }
        }
        ex.replyJson(200, Json.obj("ok", true));
    }

    /**
     * The link guests scan to order at a table: one per seating, kept while the table is taken
     * or free, dropped once its order closes (RegisterEndpoints.applyOrder).
     * A table waiting to be cleaned gets none.
     */
    private void tableQr(Exchange ex) throws IOException {
        State.Register till = restaurantOf(ex);
        String tableId = RegisterEndpoints.str(ex.json(), "tableId");
        Map<String, Object> reply;
        synchronized (state) {
            State.Table table = table(state, till.storeId, tableId);
            if (table == null) {
                throw new Exchange.HttpError(404, "table_not_found");
            }
            if (!Boolean.TRUE.equals(state.restaurants.get(till.storeId).get("qrOrder"))) {
                reply = Json.obj("url", "", "message", "ຮ້ານນີ້ບໍ່ໄດ້ເປີດສັ່ງອາຫານດ້ວຍ QR");
            } else if (openOrderAt(state, table.id) == null && !"free".equals(table.status)) {
                reply = Json.obj("url", "", "message", "ໂຕະລໍທຳຄວາມສະອາດ");
            } else {
                if (table.qrToken == null) {
                    table.qrToken = state.newToken(12);
                }
                reply = Json.obj("url", "https://shop.example/t/" + table.qrToken, "tableName", table.name, "tableId", table.id);
            }
        }
        ex.replyJson(200, reply);
    }

    private void chit(Exchange ex) throws IOException {
        State.Register till = restaurantOf(ex);
        Map<String, Object> body = ex.json();
        List<Object> results = new ArrayList<>();
        synchronized (state) {
            State.Order order = state.orders.get(RegisterEndpoints.str(body, "orderId"));
            if (order == null || !order.storeId.equals(till.storeId)) {
                throw new Exchange.HttpError(404, "order_not_found");
            }
            Set<String> printing = new LinkedHashSet<>();
            for (Map<String, Object> station : RegisterEndpoints.maps(state.restaurants.get(till.storeId), "stations")) {
                if (Boolean.TRUE.equals(station.get("printChit")) && "network".equals(station.get("printerKind"))) {
                    printing.add(RegisterEndpoints.str(station, "id"));
                }
            }
            Object ids = body.get("ticketIds");
            for (Object id : ids instanceof List ? (List<?>) ids : List.of()) {
                Map<String, Object> ticket = RegisterEndpoints.byId(RegisterEndpoints.maps(order.doc, "tickets"), String.valueOf(id));
                if (ticket == null) {
                    results.add(Json.obj("ticketId", id, "ok", false, "error", "ticket_not_found"));
                } else if (printing.contains(RegisterEndpoints.str(ticket, "stationId"))) {
                    // Only the stations with a chit printer print; the others read their screen.
                    chits.add(Json.obj("ticketId", ticket.get("id"), "orderId", order.id, "stationId", ticket.get("stationId"),
                            "number", ticket.get("number")));
                    results.add(Json.obj("ticketId", id, "ok", true));
                }
            }
        }
        ex.replyJson(200, Json.obj("results", results));
    }

    private void print(Exchange ex) throws IOException {
        State.Register till = register.device(ex);
        Map<String, Object> body = ex.json();
        synchronized (state) {
            if (!"network".equals(till.printerKind)) {
                throw new Exchange.HttpError(409, "no_network_printer");
            }
            String kind = RegisterEndpoints.str(body, "kind");
            String id = RegisterEndpoints.str(body, "id");
            // A refund is printed from the refund the register synced; its sale says whose store it is.
            Map<String, Object> refund = "refund".equals(kind) ? state.refunds.get(id) : null;
            if (!"sale".equals(kind) && !"refund".equals(kind)) {
                throw new Exchange.HttpError(400, "invalid_kind");
            }
            State.Sale sale = state.sale(refund != null ? RegisterEndpoints.str(refund, "saleId") : "sale".equals(kind) ? id : "");
            if (sale == null || !sale.storeId.equals(till.storeId)) {
                throw new Exchange.HttpError(404, "sale_not_found");
            }
            receipts.add(Json.obj("kind", kind, "id", id, "number", refund != null ? RegisterEndpoints.str(refund, "number") : sale.number,
                    "copies", body.get("copies"), "drawer", Boolean.TRUE.equals(body.get("drawer")), "registerId", till.id));
        }
        ex.replyJson(200, Json.obj("ok", true));
    }

    // ---- the table rules, shared with RegisterEndpoints.applyOrder and bootstrap ----------------

    public static State.Table table(State state, String storeId, String tableId) {
        for (State.Table table : state.tables) {
            if (table.id.equals(tableId) && table.storeId.equals(storeId)) {
                return table;
            }
        }
        return null;
    }

    /** The open or billed order seated at the table, or null. */
    public static State.Order openOrderAt(State state, String tableId) {
        for (State.Order order : state.orders.values()) {
            String status = RegisterEndpoints.str(order.doc, "status");
            if (tableId.equals(RegisterEndpoints.str(order.doc, "tableId")) && (status.equals("open") || status.equals("billed"))) {
                return order;
            }
        }
        return null;
    }

    /** The store's restaurant settings as the register boots with them (tablesFull added), or null for other stores. */
    public static Map<String, Object> boot(State state, String storeId) {
        Map<String, Object> settings = state.restaurants.get(storeId);
        if (settings == null) {
            return null;
        }
        List<Object> tablesFull = new ArrayList<>();
        for (State.Table table : state.tables) {
            if (table.storeId.equals(storeId)) {
                tablesFull.add(Json.obj("id", table.id, "name", table.name, "seats", table.seats));
            }
        }
        Map<String, Object> boot = new LinkedHashMap<>(settings);
        boot.put("tablesFull", tablesFull);
        return boot;
    }

    /**
     * The restaurant: store Thatluang (code TL) with till "ເຄົາເຕີ 1" (pairing code 975310, a
     * network receipt printer), four tables, a kitchen station that prints chits and a bar that
     * does not (drinks go to the bar, the rest to the kitchen), two waiters (ນາງ ດາວ PIN 3333 may
     * take, pay, move and merge; ທ້າວ ແສງ PIN 4444 only takes orders), stock of the catalogue,
     * and table A2 seated with two guests whose drinks are ready.
     */
    static void seed(State s) {
        State.Store store = new State.Store(STORE_ID, "ຮ້ານອາຫານ ທາດຫຼວງ");
        store.code = "TL";
        s.stores.add(store);
        State.Register till = new State.Register(REGISTER_ID, store.id, "ເຄົາເຕີ 1", "01");
        till.printerKind = "network";
        s.registers.add(till);
        s.pairCodes.put(PAIR_CODE, new State.PairCode(PAIR_CODE, till.id, Instant.now().plus(30, ChronoUnit.DAYS)));
        s.staff.add(new State.Staff("a3f1e2d4-0000-4000-8000-000000000005", "ນາງ ດາວ", "ພະນັກງານເສີບ", "waiter",
                Arrays.asList("pos.sell", "shift.open", "shift.close", "restaurant.tables", "restaurant.pay",
                        "restaurant.move_merge"), List.of(store.id), "3333", "e1"));
        s.staff.add(new State.Staff("a3f1e2d4-0000-4000-8000-000000000006", "ທ້າວ ແສງ", "ພະນັກງານເສີບ", "waiter",
                Arrays.asList("restaurant.tables", "shift.open"), List.of(store.id), "4444", "e1"));
        String kitchen = "c8000000-0000-4000-8000-000000000001";
        String bar = "c8000000-0000-4000-8000-000000000002";
        s.restaurants.put(store.id, Json.obj(
                "stations", new ArrayList<>(List.of(
                        Json.obj("id", kitchen, "name", "ຄົວ", "printChit", true, "printerKind", "network"),
                        Json.obj("id", bar, "name", "ບາ", "printChit", false, "printerKind", "none"))),
                "productStation", Json.obj(),
                "categoryStation", Json.obj(s.categories.get(0).id, bar, s.categories.get(1).id, kitchen),
                "qrOrder", true));
        String[] names = {"A1", "A2", "A3", "B1"};
        for (int i = 0; i < names.length; i++) {
            s.tables.add(new State.Table("c8100000-0000-4000-8000-00000000000" + (i + 1), store.id, names[i], i < 3 ? 4 : 8));
        }
        for (State.Product product : s.products) {
            for (State.Variant variant : product.variants) {
                variant.stock.put(store.id, 50.0);
            }
        }
        // Table A2: two iced coffees and a water, sent to the bar, which has them ready.
        Instant at = Instant.now().minus(20, ChronoUnit.MINUTES);
        String day = LocalDate.now(State.ZONE).format(DateTimeFormatter.ofPattern("yyMMdd"));
        String orderId = "c8200000-0000-4000-8000-000000000001";
        List<Object> items = new ArrayList<>();
        List<Object> ticketItems = new ArrayList<>();
        Object[][] lines = {{"c2000000-0000-4000-8000-000000000005", 2.0}, {"c2000000-0000-4000-8000-000000000001", 1.0}};
        for (int i = 0; i < lines.length; i++) {
            State.Variant variant = s.variant((String) lines[i][0]);
            State.Product product = s.product(variant.productId);
            String itemId = "c8210000-0000-4000-8000-00000000000" + (i + 1);
            items.add(Json.obj("id", itemId, "orderId", orderId, "productId", product.id, "variantId", variant.id,
                    "categoryId", product.categoryId, "name", product.name, "sku", variant.sku, "qty", lines[i][1],
                    "unitPrice", variant.price, "listPrice", variant.price, "modifiers", new ArrayList<>(),
                    "taxRateId", product.taxRateId, "taxRatePct", 0.0, "seatNo", null, "course", 1, "note", "",
                    "stationId", bar, "status", "sent", "saleId", null, "addedBy", s.staff.get(s.staff.size() - 2).id,
                    "addedAt", at.toString(), "sentAt", at.toString()));
            ticketItems.add(Json.obj("id", "c8220000-0000-4000-8000-00000000000" + (i + 1), "orderItemId", itemId,
                    "name", product.name, "qty", lines[i][1], "modifiers", new ArrayList<>(), "note", "", "seatNo", null, "course", 1));
        }
        Map<String, Object> doc = Json.obj("id", orderId, "number", "OD-TL-01-" + day + "-0001", "shortNo", 1L,
                "tableId", "c8100000-0000-4000-8000-000000000002", "type", "dine_in", "guests", 2L,
                "serviceCharge", true, "customerId", null, "waiterId", s.staff.get(s.staff.size() - 2).id, "note", "",
                "status", "open", "openedAt", at.toString(), "items", items,
                "tickets", new ArrayList<>(List.of(Json.obj("id", "c8230000-0000-4000-8000-000000000001", "orderId", orderId,
                        "number", 1L, "status", "ready", "stationId", bar, "tableLabel", "A2",
                        "orderLabel", "OD-TL-01-" + day + "-0001", "items", ticketItems, "createdAt", at.toString()))));
        s.orders.put(orderId, new State.Order(orderId, store.id, doc));
    }
}
