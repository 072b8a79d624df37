// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The van sales screen of the management app (https://pos.example, Bearer token), over the vans of
 * State.vans (the stock on a van is Variant.stock under the van's id):
 *   GET  /api/mobile/vans                     {ok, vans[{id, name, plate, seller, total, cash, credit, bills, items}]}
 *   GET  /api/mobile/vans/{id}?lite=1         today's detail: van figures, remit, onVan, stops, orders, reasons
 *   GET  /api/mobile/vans/{id}[?from=STORE]   the load screen: sources, catalogue with the source's stock,
 *                                             orderLines (open pre-orders), refill (what the van sold yesterday)
 *   POST /api/mobile/vans/{id}/load {fromStoreId, lines[{variantId, qty}]}     source stock onto the van
 *   POST /api/mobile/vans/{id}/unload {counts[{variantId, counted}]}           the counted stock back to the
 *        van's warehouse; what differs from the van's stock is the van's shortage/surplus
 *   POST /api/mobile/vans/{id}/visit {customerId, routeId, outcome, note, reason?, lat?, lng?, accuracy?,
 *        lines?, dueOn?}                      how a stop ended; "ordered" makes a pre-order
 *   POST /api/mobile/vans/{id}/remit {requestId, counted, note?}               the cash the van handed in
 * Seeing vans needs inventory.view (ok is false without it); loading and unloading need inventory.manage,
 * taking the cash finance.manage (owners may do everything). A van of a store the user may not reach is 404.
 */
public final class VanEndpoints implements Endpoints {
    private static final Pattern VAN = Pattern.compile("/api/mobile/vans/([A-Za-z0-9-]+)(/(load|unload|visit|remit))?");
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");
    /** The outcomes of a stop and their labels, as the van screen's stop dialog offers them. */
    private static final Map<String, Object> OUTCOMES = Json.obj("sold", "ຂາຍແລ້ວ", "ordered", "ສັ່ງລ່ວງໜ້າ",
            "no_sale", "ບໍ່ຊື້", "closed", "ຮ້ານປິດ");

    public final State state;
    private final MainEndpoints main;

    public VanEndpoints(State state) {
        this.state = state;
        this.main = new MainEndpoints(state);
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        Matcher van = VAN.matcher(ex.path);
        boolean get = "GET".equals(ex.method);
        if (get && ex.path.equals("/api/mobile/vans")) {
            list(ex);
        } else if (get && van.matches() && van.group(2) == null && !van.group(1).equals("onboard")) {
            if ("1".equals(ex.query.get("lite"))) {
                detail(ex, van.group(1));
            } else {
                loadScreen(ex, van.group(1));
            }
        } else if ("POST".equals(ex.method) && van.matches() && van.group(2) != null) {
            switch (van.group(3)) {
                case "load": load(ex, van.group(1)); break;
                case "unload": unload(ex, van.group(1)); break;
                case "visit": visit(ex, van.group(1)); break;
                default: remit(ex, van.group(1));
            }
        } else {
            return false;
        }
        return true;
    }

    /** The van, when the user may see it (inventory.view and its warehouse's store); else 403/404. */
    private State.Van van(State.User user, String id, String permission) throws IOException {
        if (!user.has("inventory.view")) {
            throw new Exchange.HttpError(403, "forbidden", "ບໍ່ມີສິດ");
        }
        for (State.Van van : state.vans) {
            if (van.id.equals(id) && user.canAccessStore(van.storeId)) {
                if (permission != null && !user.has(permission)) {
                    throw new Exchange.HttpError(403, "forbidden", "ບໍ່ມີສິດ");
                }
                return van;
            }
        }
        throw new Exchange.HttpError(404, "van_not_found", "ບໍ່ພົບລົດ");
    }

    private void list(Exchange ex) throws IOException {
        State.User user = main.user(ex);
        synchronized (state) {
            List<Object> vans = new ArrayList<>();
            boolean ok = user.has("inventory.view");
            for (State.Van van : state.vans) {
                if (ok && user.canAccessStore(van.storeId)) {
                    Map<String, Object> row = figures(van);
                    row.put("id", van.id);
                    row.put("name", van.name);
                    row.put("plate", van.plate);
                    row.put("seller", seller(van));
                    vans.add(row);
                }
            }
            ex.replyJson(200, Json.obj("ok", ok, "vans", vans));
        }
    }

    /** The name of who works the van's register now (its open shift), or null. */
    private String seller(State.Van van) {
        for (State.Shift shift : state.shifts) {
            if (shift.closedAt == null && van.registerId != null && van.registerId.equals(shift.registerId)) {
                return shift.user;
            }
        }
        return null;
    }

    /** Today's sales of the van's register: total, cash, credit (on account), bills; and the stock on the van. */
    private Map<String, Object> figures(State.Van van) {
        LocalDate today = LocalDate.now(State.ZONE);
        double total = 0;
        double cash = 0;
        double credit = 0;
        long bills = 0;
        for (State.Sale sale : state.sales) {
            if (van.registerId == null || !van.registerId.equals(sale.registerId) || !"completed".equals(sale.status)
                    || !LocalDate.ofInstant(sale.at, State.ZONE).equals(today)) {
                continue;
            }
            bills++;
            total += sale.total;
            for (Map<String, Object> payment : RegisterEndpoints.maps(sale.doc, "payments")) {
                double amount = RegisterEndpoints.num(payment, "amountBase");
                if ("cash".equals(payment.get("method"))) {
                    cash += amount;
                } else if ("account".equals(payment.get("method"))) {
                    credit += amount;
                }
            }
        }
        double units = 0;
        long items = 0;
        for (State.Product product : state.products) {
            for (State.Variant variant : product.variants) {
                double qty = variant.onHand(van.id);
                if (qty != 0) {
                    units += qty;
                    items++;
                }
            }
        }
        return Json.obj("total", total, "cash", cash, "credit", credit, "bills", bills, "items", items, "units", units);
    }

    private static String name(State.Product product, State.Variant variant) {
        return product.variants.size() > 1 ? product.name + " · " + variant.name : product.name;
    }

    /** Today's remittance of the van (the last one counted today), or null. */
    private Map<String, Object> todaysRemit(State.Van van) {
        Map<String, Object> last = null;
        for (Map<String, Object> remit : van.remits) {
            if (LocalDate.now(State.ZONE).toString().equals(remit.get("businessDate"))) {
                last = remit;
            }
        }
        return last;
    }

    private void detail(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex);
        synchronized (state) {
            State.Van van = van(user, id, null);
            LocalDate today = LocalDate.now(State.ZONE);
            Map<String, Object> head = figures(van);
            State.Store home = state.store(van.storeId);
            head.putAll(Json.obj("id", van.id, "name", van.name, "plate", van.plate, "seller", seller(van),
                    "home", home == null ? null : home.name));
            // The cash the van must hand in: its cash sales of today (debt payments name no register, so none count).
            head.put("expected", head.get("cash"));
            List<Object> onVan = new ArrayList<>();
            for (State.Product product : state.products) {
                for (State.Variant variant : product.variants) {
                    double qty = variant.onHand(van.id);
                    if (qty != 0) {
                        onVan.add(Json.obj("id", variant.id, "name", name(product, variant), "sku", variant.sku, "qty", qty));
                    }
                }
            }
            List<Object> stops = new ArrayList<>();
            for (State.VanRoute route : van.routes) {
                if (!route.days.contains(today.getDayOfWeek().getValue())) {
                    continue;
                }
                for (String customerId : route.customerIds) {
                    State.Customer customer = state.customer(customerId);
                    Map<String, Object> last = null;
                    double ordered = 0;
                    for (Map<String, Object> visit : van.visits) {
                        if (customerId.equals(visit.get("customerId")) && route.id.equals(visit.get("routeId"))
                                && today.toString().equals(visit.get("businessDate"))) {
                            last = visit;
                        }
                    }
                    for (Map<String, Object> order : van.orders) {
                        if (customerId.equals(order.get("customerId")) && "open".equals(order.get("status"))) {
                            ordered += RegisterEndpoints.num(order, "total");
                        }
                    }
                    String outcome = last == null ? null : RegisterEndpoints.str(last, "outcome");
                    stops.add(Json.obj("customerId", customerId, "routeId", route.id, "route", route.name,
                            "name", customer.name, "phone", customer.phone, "address", "", "ar", customer.balance,
                            "ordered", ordered, "outcome", outcome, "outcomeLabel", outcome == null ? null : OUTCOMES.get(outcome),
                            "reason", last == null ? "" : RegisterEndpoints.str(last, "reason"),
                            "at", last == null ? null : RegisterEndpoints.instant(RegisterEndpoints.str(last, "createdAt"))
                                    .atZone(State.ZONE).format(HOUR_MINUTE)));
                }
            }
            List<Object> orders = new ArrayList<>();
            for (Map<String, Object> order : van.orders) {
                if ("open".equals(order.get("status"))) {
                    State.Customer customer = state.customer(RegisterEndpoints.str(order, "customerId"));
                    orders.add(Json.obj("id", order.get("id"), "number", order.get("number"),
                            "customer", customer == null ? "" : customer.name, "due", order.get("dueOn"), "total", order.get("total")));
                }
            }
            Map<String, Object> remit = todaysRemit(van);
            ex.replyJson(200, Json.obj("van", head, "sourceId", van.storeId,
                    "remit", remit == null ? null : new LinkedHashMap<>(remit),
                    "canRemit", user.has("finance.manage"), "canManage", user.has("inventory.manage"),
                    "onVan", onVan, "stops", stops, "orders", orders, "reasons", new ArrayList<>(van.reasons)));
        }
    }

    /** The load screen: where stock can come from, the catalogue with the chosen source's stock, and suggestions. */
    private void loadScreen(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex);
        synchronized (state) {
            State.Van van = van(user, id, null);
            String source = ex.query.getOrDefault("from", van.storeId);
            if (state.store(source) == null || !user.canAccessStore(source)) {
                throw new Exchange.HttpError(404, "store_not_found", "ບໍ່ພົບສາງ");
            }
            List<Object> sources = new ArrayList<>();
            for (State.Store store : state.stores) {
                if (user.canAccessStore(store.id)) {
                    // A store is a shop, not a warehouse: the stand-in keeps no warehouses.
                    sources.add(Json.obj("id", store.id, "name", store.name, "warehouse", false));
                }
            }
            List<Object> catalog = new ArrayList<>();
            for (State.Product product : state.products) {
                for (State.Variant variant : product.variants) {
                    if (product.active && variant.active && product.trackStock) {
                        catalog.add(Json.obj("id", variant.id, "name", name(product, variant), "sku", variant.sku,
                                "barcode", variant.barcode, "price", variant.price, "qty", variant.onHand(source)));
                    }
                }
            }
            Map<String, Double> ordered = new LinkedHashMap<>();
            for (Map<String, Object> order : van.orders) {
                if ("open".equals(order.get("status"))) {
                    for (Map<String, Object> line : RegisterEndpoints.maps(order, "lines")) {
                        ordered.merge(RegisterEndpoints.str(line, "variantId"), RegisterEndpoints.num(line, "qty"), Double::sum);
                    }
                }
            }
            Map<String, Double> sold = new LinkedHashMap<>();
            LocalDate yesterday = LocalDate.now(State.ZONE).minusDays(1);
            for (State.Sale sale : state.sales) {
                if (van.registerId != null && van.registerId.equals(sale.registerId) && "completed".equals(sale.status)
                        && LocalDate.ofInstant(sale.at, State.ZONE).equals(yesterday)) {
                    for (Map<String, Object> line : RegisterEndpoints.maps(sale.doc, "lines")) {
                        sold.merge(RegisterEndpoints.str(line, "variantId"), RegisterEndpoints.num(line, "qty"), Double::sum);
                    }
                }
            }
            Map<String, Object> reply = Json.obj("van", Json.obj("id", van.id, "name", van.name, "plate", van.plate),
                    "sourceId", source, "sources", sources, "catalog", catalog,
                    "orderLines", lines(ordered), "refill", lines(sold));
            AdminEndpoints.vanCommands(state, user, van, reply);
            ex.replyJson(200, reply);
        }
    }

    private static List<Object> lines(Map<String, Double> quantities) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Double> entry : quantities.entrySet()) {
            out.add(Json.obj("id", entry.getKey(), "qty", entry.getValue()));
        }
        return out;
    }

    /** Stock from a store onto the van; a line above what the store holds refuses the whole load. */
    private void load(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex);
        Map<String, Object> body = ex.json();
        synchronized (state) {
            State.Van van = van(user, id, "inventory.manage");
            String from = RegisterEndpoints.str(body, "fromStoreId");
            if (state.store(from) == null || !user.canAccessStore(from)) {
                throw new Exchange.HttpError(404, "store_not_found", "ບໍ່ພົບສາງ");
            }
            Map<State.Variant, Double> moves = new LinkedHashMap<>();
            for (Map<String, Object> line : RegisterEndpoints.maps(body, "lines")) {
                State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
                double qty = RegisterEndpoints.num(line, "qty");
                if (variant == null || !(qty > 0)) {
                    throw new Exchange.HttpError(400, "invalid_line", "ລາຍການບໍ່ຖືກຕ້ອງ");
                }
                moves.merge(variant, qty, Double::sum);
            }
            if (moves.isEmpty()) {
                throw new Exchange.HttpError(400, "empty_load", "ບໍ່ມີລາຍການ");
            }
            for (Map.Entry<State.Variant, Double> move : moves.entrySet()) {
                State.Variant variant = move.getKey();
                if (move.getValue() > variant.onHand(from) + 1e-9) {
                    throw new Exchange.HttpError(409, "insufficient_stock", "ສະຕັອກບໍ່ພໍ: "
                            + name(state.product(variant.productId), variant) + " ມີ " + fmt(variant.onHand(from)));
                }
            }
            List<Object> lines = new ArrayList<>();
            for (Map.Entry<State.Variant, Double> move : moves.entrySet()) {
                move.getKey().addStock(from, -move.getValue());
                move.getKey().addStock(van.id, move.getValue());
                lines.add(Json.obj("variantId", move.getKey().id, "requested", move.getValue(), "approved", move.getValue(),
                        "received", move.getValue()));
            }
            // Loaded at the warehouse: a load request that is received at once.
            String number = String.format("VL-%04d", van.loadRequests.size() + 1);
            van.loadRequests.add(Json.obj("id", UUID.randomUUID().toString(), "number", number, "status", "received",
                    "at", Instant.now().atZone(State.ZONE).format(HOUR_MINUTE), "userId", user.id, "fromStoreId", from,
                    "lines", lines));
            ex.replyJson(200, Json.obj("ok", true, "number", number, "lines", lines.size()));
        }
    }

    /**
     * The counted stock goes back to the van's warehouse and the van is left empty of those items; a count
     * that differs from the van's stock is recorded as the van's shortage (below) or surplus (above).
     */
    private void unload(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex);
        Map<String, Object> body = ex.json();
        synchronized (state) {
            State.Van van = van(user, id, "inventory.manage");
            Map<State.Variant, Double> counts = new LinkedHashMap<>();
            for (Map<String, Object> line : RegisterEndpoints.maps(body, "counts")) {
                State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
                double counted = RegisterEndpoints.num(line, "counted");
                if (variant == null || !(counted >= 0) || counts.containsKey(variant)) {
                    throw new Exchange.HttpError(400, "invalid_count", "ຈຳນວນບໍ່ຖືກຕ້ອງ");
                }
                counts.put(variant, counted);
            }
            if (counts.isEmpty()) {
                throw new Exchange.HttpError(400, "empty_unload", "ບໍ່ມີລາຍການ");
            }
            List<Object> lines = new ArrayList<>();
            int adjusted = 0;
            double diffValue = 0;
            for (Map.Entry<State.Variant, Double> count : counts.entrySet()) {
                State.Variant variant = count.getKey();
                double expected = variant.onHand(van.id);
                double diff = count.getValue() - expected;
                if (Math.abs(diff) > 1e-9) {
                    adjusted++;
                    diffValue += diff * variant.price;
                }
                variant.stock.put(van.id, 0.0);
                variant.addStock(van.storeId, count.getValue());
                lines.add(Json.obj("variantId", variant.id, "expected", expected, "counted", count.getValue()));
            }
            String number = String.format("VU-%04d", van.unloads.size() + 1);
            van.unloads.add(Json.obj("id", UUID.randomUUID().toString(), "number", number, "userId", user.id,
                    "at", Instant.now().toString(), "lines", lines, "diffValue", diffValue));
            ex.replyJson(200, Json.obj("ok", true, "number", number, "lines", lines.size(), "adjusted", adjusted,
                    "diffValue", diffValue));
        }
    }

    /** How a stop of today's route ended, with where it was recorded; "ordered" makes a pre-order. */
    private void visit(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex);
        Map<String, Object> body = ex.json();
        synchronized (state) {
            State.Van van = van(user, id, null);
            String customerId = RegisterEndpoints.str(body, "customerId");
            State.VanRoute route = null;
            for (State.VanRoute candidate : van.routes) {
                if (candidate.id.equals(RegisterEndpoints.str(body, "routeId")) && candidate.customerIds.contains(customerId)) {
                    route = candidate;
                }
            }
            if (route == null) {
                throw new Exchange.HttpError(404, "unknown_stop", "ຮ້ານນີ້ບໍ່ຢູ່ໃນເສັ້ນທາງ");
            }
            String outcome = RegisterEndpoints.str(body, "outcome");
            if (!OUTCOMES.containsKey(outcome)) {
                throw new Exchange.HttpError(400, "bad_outcome");
            }
            Instant now = Instant.now();
            Map<String, Object> visit = Json.obj("id", UUID.randomUUID().toString(), "customerId", customerId,
                    "routeId", route.id, "outcome", outcome, "reason", body.get("reason"),
                    "note", RegisterEndpoints.str(body, "note"), "saleId", null, "userId", user.id,
                    "createdAt", now.toString(), "businessDate", LocalDate.ofInstant(now, State.ZONE).toString(),
                    "lat", body.get("lat"), "lng", body.get("lng"), "accuracy", body.get("accuracy"));
            if (outcome.equals("ordered")) {
                double total = 0;
                List<Object> lines = new ArrayList<>();
                for (Map<String, Object> line : RegisterEndpoints.maps(body, "lines")) {
                    State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
                    double qty = RegisterEndpoints.num(line, "qty");
                    if (variant == null || !(qty > 0)) {
                        throw new Exchange.HttpError(400, "invalid_line", "ລາຍການບໍ່ຖືກຕ້ອງ");
                    }
                    total += qty * variant.price;
                    lines.add(Json.obj("variantId", variant.id, "qty", qty, "unitPrice", variant.price));
                }
                if (lines.isEmpty()) {
                    throw new Exchange.HttpError(400, "empty_order", "ບໍ່ມີລາຍການ");
                }
                LocalDate due;
                try {
                    due = LocalDate.parse(RegisterEndpoints.str(body, "dueOn"));
                } catch (RuntimeException e) {
                    throw new Exchange.HttpError(400, "due_invalid");
                }
                if (due.isBefore(LocalDate.now(State.ZONE))) {
                    throw new Exchange.HttpError(400, "due_invalid", "ວັນສົ່ງຜ່ານໄປແລ້ວ");
                }
                String number = String.format("VO-%04d", van.orders.size() + 1);
                van.orders.add(Json.obj("id", UUID.randomUUID().toString(), "number", number, "customerId", customerId,
                        "total", total, "dueOn", due.toString(), "lines", lines, "status", "open"));
                visit.put("orderNumber", number);
            }
            van.visits.add(visit);
            ex.replyJson(200, Json.obj("ok", true, "id", visit.get("id"), "orderNumber", visit.get("orderNumber")));
        }
    }

    /** The cash the van handed in today against what it should hold; a resent request id answers the first. */
    private void remit(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex);
        Map<String, Object> body = ex.json();
        synchronized (state) {
            State.Van van = van(user, id, "finance.manage");
            String requestId = RegisterEndpoints.str(body, "requestId");
            double counted = RegisterEndpoints.num(body, "counted");
            if (requestId.isEmpty() || !(counted >= 0)) {
                throw new Exchange.HttpError(400, "invalid_amount", "ໃສ່ຈຳນວນເງິນ");
            }
            Map<String, Object> remit = RegisterEndpoints.byId(van.remits, requestId);
            if (remit == null) {
                Instant now = Instant.now();
                double expected = (Double) figures(van).get("cash");
                remit = Json.obj("id", requestId, "counted", counted, "expected", expected,
                        "note", RegisterEndpoints.str(body, "note"), "userId", user.id, "at", now.toString(),
                        "businessDate", LocalDate.ofInstant(now, State.ZONE).toString());
                van.remits.add(remit);
            }
            ex.replyJson(200, Json.obj("ok", true, "remit", new LinkedHashMap<>(remit),
                    "diff", RegisterEndpoints.num(remit, "counted") - RegisterEndpoints.num(remit, "expected")));
        }
    }

    private static String fmt(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
