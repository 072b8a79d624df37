// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The van route of a register (https://shop.example): a register that drives a van (State.Van)
 * works its routes, and its van work reaches the server through POST /api/sync.
 *   GET /api/register/van   {"van": null} for a register without a van; else {van, date, target,
 *       routes[{id, name, today, stops[]}], orders, loadRequests, priceLists, reasons, survey, stock}
 *   sync kinds (RegisterEndpoints.apply hands them here): van_visit, van_load_request,
 *       van_load_receive, van_outlet, van_return, van_ping; refused with "no_van" when the register
 *       drives none.
 */
public final class RegisterVanEndpoints implements Endpoints {
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");
    /** Why goods come back from a stop (key, label), as the return screen offers them. */
    static final List<Map<String, Object>> RETURN_REASONS = List.of(Json.obj("key", "damaged", "label", "ເສຍຫາຍ"),
            Json.obj("key", "expired", "label", "ໝົດອາຍຸ"));

    /** A refused van operation; RegisterEndpoints answers it as the item's error. */
    public static final class Refused extends Exception {
        public final String code;

        public Refused(String code) {
            super(code);
            this.code = code;
        }
    }

    public final State state;
    private final RegisterEndpoints register;

    public RegisterVanEndpoints(State state) {
        this.state = state;
        this.register = new RegisterEndpoints(state);
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        if (!"GET".equals(ex.method) || !ex.path.equals("/api/register/van")) {
            return false;
        }
        State.Register till = register.device(ex);
        synchronized (state) {
            State.Van van = state.vanOfRegister(till.id);
            ex.replyJson(200, van == null ? Json.obj("van", null) : answer(van));
        }
        return true;
    }

    /** What the van's register works from: today's stops with their outcome, open orders and load requests, stock. */
    Map<String, Object> answer(State.Van van) {
        LocalDate today = LocalDate.now(State.ZONE);
        List<Object> routes = new ArrayList<>();
        for (State.VanRoute route : van.routes) {
            List<Object> stops = new ArrayList<>();
            for (String customerId : route.customerIds) {
                State.Customer customer = state.customer(customerId);
                Map<String, Object> last = null;
                for (Map<String, Object> visit : van.visits) {
                    if (customerId.equals(visit.get("customerId")) && route.id.equals(visit.get("routeId"))
                            && today.toString().equals(visit.get("businessDate"))) {
                        last = visit;
                    }
                }
                stops.add(Json.obj("customerId", customerId, "routeId", route.id, "name", customer.name,
                        "phone", customer.phone, "address", "", "ar", customer.balance,
                        "creditAllowed", customer.creditAllowed, "priceListId", route.priceListIds.get(customerId),
                        "outcome", last == null ? null : last.get("outcome"),
                        "reason", last == null ? "" : RegisterEndpoints.str(last, "reason"),
                        "at", last == null ? null : RegisterEndpoints.instant(RegisterEndpoints.str(last, "createdAt"))
                                .atZone(State.ZONE).format(HOUR_MINUTE)));
            }
            routes.add(Json.obj("id", route.id, "name", route.name,
                    "today", route.days.contains(today.getDayOfWeek().getValue()), "stops", stops));
        }
        List<Object> orders = new ArrayList<>();
        for (Map<String, Object> order : van.orders) {
            if ("open".equals(order.get("status"))) {
                orders.add(new LinkedHashMap<>(order));
            }
        }
        List<Object> requests = new ArrayList<>();
        for (Map<String, Object> request : van.loadRequests) {
            requests.add(new LinkedHashMap<>(request));
            ((Map<String, Object>) requests.get(requests.size() - 1)).put("revision", AdminEndpoints.loadRevision(request));
        }
        List<Object> stock = new ArrayList<>();
        for (State.Product product : state.products) {
            for (State.Variant variant : product.variants) {
                if (variant.stock.containsKey(van.id)) {
                    stock.add(Json.obj("variantId", variant.id, "qty", variant.onHand(van.id)));
                }
            }
        }
        // This month's sales of the van's register and today's visits count toward its targets.
        YearMonth month = YearMonth.now(State.ZONE);
        double salesDone = 0;
        for (State.Sale sale : state.sales) {
            if (van.registerId.equals(sale.registerId) && "completed".equals(sale.status)
                    && YearMonth.from(sale.at.atZone(State.ZONE)).equals(month)) {
                salesDone += sale.total;
            }
        }
        long visitsDone = 0;
        for (Map<String, Object> visit : van.visits) {
            if (RegisterEndpoints.str(visit, "businessDate").startsWith(month.toString())) {
                visitsDone++;
            }
        }
        return Json.obj(
                "van", Json.obj("id", van.id, "name", van.name, "plate", van.plate, "storeId", van.storeId),
                "date", today.toString(), "vanSaleVisitProtocol", 1, "vanSurveyProtocol", 1, "tracking", van.tracking,
                "vanTrackingProtocol", 1,
                "vanLoadProtocol", 1, "vanOutletProtocol", 1, "vanPhotoProtocol", 1, "vanReturnProtocol", 1,
                "target", Json.obj("sales", van.salesTarget, "salesDone", salesDone, "visits", van.visitsTarget,
                        "visitsDone", visitsDone, "commissionPct", van.commissionPct, "bonusPct", van.bonusPct,
                        "basis", "ຍອດຂາຍ"),
                "routes", routes, "orders", orders, "loadRequests", requests,
                "priceLists", new ArrayList<>(van.priceLists), "reasons", new ArrayList<>(van.reasons),
                "survey", new ArrayList<>(van.survey), "returnReasons", new ArrayList<>(RETURN_REASONS), "stock", stock);
    }

    /** Applies one van operation of the outbox (the caller holds the state lock). */
    public Map<String, Object> apply(State.Register till, String kind, String clientUuid, Map<String, Object> op)
            throws Refused {
        State.Van van = state.vanOfRegister(till.id);
        if (van == null) {
            throw new Refused("no_van");
        }
        if (!clientUuid.equals(RegisterEndpoints.str(op, "id")) && !"van_ping".equals(kind)) {
            throw new Refused("bad_item");
        }
        State.Staff member = state.staffById(RegisterEndpoints.str(op, "userId"));
        if (member == null || !member.worksAt(till.storeId) || !member.has("pos.sell")) {
            throw new Refused("forbidden");
        }
        switch (kind) {
            case "van_visit": return visit(van, op);
            case "van_load_request": return loadRequest(van, op);
            case "van_load_receive": return loadReceive(van, op);
            case "van_outlet": return outlet(van, op);
            case "van_return": return vanReturn(van, till, op);
            case "van_ping": return ping(van, op);
            default: throw new Refused("unknown_kind");
        }
    }

    private State.VanRoute routeOf(State.Van van, String customerId) {
        for (State.VanRoute route : van.routes) {
            if (route.customerIds.contains(customerId)) {
                return route;
            }
        }
        return null;
    }

    /** How a stop ended: sold (with the sale), ordered (a pre-order for dueOn), closed or no sale (with a reason). */
    private Map<String, Object> visit(State.Van van, Map<String, Object> op) throws Refused {
        String customerId = RegisterEndpoints.str(op, "customerId");
        State.VanRoute route = routeOf(van, customerId);
        if (route == null) {
            throw new Refused("unknown_stop");
        }
        String outcome = RegisterEndpoints.str(op, "outcome");
        Map<String, Object> visit = new LinkedHashMap<>(op);
        visit.put("routeId", op.get("routeId") == null ? route.id : op.get("routeId"));
        switch (outcome) {
            case "sold":
            case "closed":
            case "no_sale":
                break;
            case "ordered": {
                double total = 0;
                List<Object> lines = new ArrayList<>();
                for (Map<String, Object> line : RegisterEndpoints.maps(op, "lines")) {
                    State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
                    double qty = RegisterEndpoints.num(line, "qty");
                    if (variant == null || !(qty > 0)) {
                        throw new Refused("unknown_variant");
                    }
                    total += qty * variant.price;
                    lines.add(Json.obj("variantId", variant.id, "qty", qty, "unitPrice", variant.price));
                }
                if (lines.isEmpty()) {
                    throw new Refused("empty_order");
                }
                try {
                    LocalDate.parse(RegisterEndpoints.str(op, "dueOn"));
                } catch (RuntimeException e) {
                    throw new Refused("due_invalid");
                }
                String number = String.format("VO-%04d", van.orders.size() + 1);
                van.orders.add(Json.obj("id", op.get("id"), "number", number, "customerId", customerId, "total", total,
                        "dueOn", op.get("dueOn"), "lines", lines, "status", "open"));
                visit.put("orderNumber", number);
                break;
            }
            default:
                throw new Refused("bad_outcome");
        }
        van.visits.add(visit);
        return Json.obj("orderNumber", visit.get("orderNumber"));
    }

    /** Stock the van asks its warehouse for; the warehouse approves it later. */
    private Map<String, Object> loadRequest(State.Van van, Map<String, Object> op) throws Refused {
        List<Object> lines = new ArrayList<>();
        for (Map<String, Object> line : RegisterEndpoints.maps(op, "lines")) {
            double qty = RegisterEndpoints.num(line, "qty");
            if (state.variant(RegisterEndpoints.str(line, "variantId")) == null || !(qty > 0)) {
                throw new Refused("unknown_variant");
            }
            lines.add(Json.obj("variantId", line.get("variantId"), "requested", qty, "approved", null, "received", null));
        }
        if (lines.isEmpty()) {
            throw new Refused("empty_request");
        }
        van.loadRequests.add(Json.obj("id", op.get("id"), "status", "requested",
                "at", RegisterEndpoints.instant(RegisterEndpoints.str(op, "createdAt")).atZone(State.ZONE).format(HOUR_MINUTE),
                "userId", op.get("userId"), "lines", lines));
        return Json.obj();
    }

    /** What arrived of an approved load moves from the warehouse to the van; the shortfall stays in the warehouse. */
    private Map<String, Object> loadReceive(State.Van van, Map<String, Object> op) throws Refused {
        Map<String, Object> request = RegisterEndpoints.byId(van.loadRequests, RegisterEndpoints.str(op, "requestId"));
        if (request == null) {
            throw new Refused("unknown_request");
        }
        if (!"approved".equals(request.get("status"))) {
            throw new Refused("not_approved");
        }
        List<Map<String, Object>> lines = RegisterEndpoints.maps(request, "lines");
        Map<String, Double> received = new LinkedHashMap<>();
        for (Map<String, Object> line : RegisterEndpoints.maps(op, "lines")) {
            String variantId = RegisterEndpoints.str(line, "variantId");
            Map<String, Object> approved = null;
            for (Map<String, Object> candidate : lines) {
                if (variantId.equals(candidate.get("variantId"))) {
                    approved = candidate;
                }
            }
            double qty = RegisterEndpoints.num(line, "received");
            if (approved == null || !(qty >= 0) || qty > RegisterEndpoints.num(approved, "approved")) {
                throw new Refused("receive_mismatch");
            }
            received.put(variantId, qty);
        }
        for (Map.Entry<String, Double> entry : received.entrySet()) {
            State.Variant variant = state.variant(entry.getKey());
            variant.addStock(van.storeId, -entry.getValue());
            variant.addStock(van.id, entry.getValue());
            for (Map<String, Object> line : lines) {
                if (entry.getKey().equals(line.get("variantId"))) {
                    line.put("received", entry.getValue());
                }
            }
        }
        request.put("status", "received");
        return Json.obj();
    }

    /** A new shop found on the road: a customer of the shop, added as the last stop of the route. */
    private Map<String, Object> outlet(State.Van van, Map<String, Object> op) throws Refused {
        String name = RegisterEndpoints.str(op, "name").trim();
        if (name.isEmpty()) {
            throw new Refused("name_required");
        }
        State.VanRoute route = van.routes.isEmpty() ? null : van.routes.get(0);
        for (State.VanRoute candidate : van.routes) {
            if (candidate.id.equals(RegisterEndpoints.str(op, "routeId"))) {
                route = candidate;
            }
        }
        if (route == null) {
            throw new Refused("unknown_route");
        }
        State.Customer customer = new State.Customer(RegisterEndpoints.str(op, "id"),
                String.format("C%04d", state.customers.size() + 1), name, RegisterEndpoints.str(op, "phone"), false, 0, 0);
        state.customers.add(customer);
        route.customerIds.add(customer.id);
        return Json.obj("customerId", customer.id, "code", customer.code);
    }

    /**
     * Goods a stop hands back (damaged, expired), valued at the stop's prices: credit lowers what
     * the customer owes, cash is paid out of the shift, exchange swaps them for the same goods from
     * the van's stock.
     */
    private Map<String, Object> vanReturn(State.Van van, State.Register till, Map<String, Object> op) throws Refused {
        String customerId = RegisterEndpoints.str(op, "customerId");
        State.Customer customer = state.customer(customerId);
        State.VanRoute route = routeOf(van, customerId);
        if (customer == null || route == null) {
            throw new Refused("unknown_stop");
        }
        String resolution = RegisterEndpoints.str(op, "resolution");
        if (!List.of("credit", "cash", "exchange").contains(resolution)) {
            throw new Refused("bad_resolution");
        }
        if (!reasonKnown(RegisterEndpoints.str(op, "reason"))) {
            throw new Refused("bad_reason");
        }
        // Cash paid out needs the refund right: the seller's own, or an approver's (approvedBy) who has it.
        State.Staff seller = state.staffById(RegisterEndpoints.str(op, "userId"));
        State.Staff approver = state.staffById(RegisterEndpoints.str(op, "approvedBy"));
        if ("cash".equals(resolution) && !seller.has("pos.refund")
                && (approver == null || !approver.worksAt(till.storeId) || !approver.has("pos.refund"))) {
            throw new Refused("approval_required");
        }
        Map<String, Object> priceList = RegisterEndpoints.byId(van.priceLists, String.valueOf(route.priceListIds.get(customerId)));
        double total = 0;
        List<Map<String, Object>> lines = RegisterEndpoints.maps(op, "lines");
        for (Map<String, Object> line : lines) {
            State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
            double qty = RegisterEndpoints.num(line, "qty");
            if (variant == null || !(qty > 0)) {
                throw new Refused("unknown_variant");
            }
            if ("exchange".equals(resolution) && variant.onHand(van.id) < qty) {
                throw new Refused("van_stock_short");
            }
            total += qty * price(priceList, variant, qty);
        }
        if (lines.isEmpty()) {
            throw new Refused("empty_return");
        }
        if ("cash".equals(resolution)) {
            State.Shift shift = state.shift(RegisterEndpoints.str(op, "shiftId"));
            if (shift == null || !till.id.equals(shift.registerId) || shift.closedAt != null) {
                throw new Refused("unknown_shift");
            }
            shift.cashMovements.put(RegisterEndpoints.str(op, "id"), -total);
        } else if ("credit".equals(resolution)) {
            customer.balance -= total;
            customer.ledger.add(Json.obj("kind", "return", "amount", -total, "date", Instant.now().toString(),
                    "balance", customer.balance, "storeId", till.storeId));
        } else {
            for (Map<String, Object> line : lines) {
                state.variant(RegisterEndpoints.str(line, "variantId")).addStock(van.id, -RegisterEndpoints.num(line, "qty"));
            }
        }
        Map<String, Object> recorded = new LinkedHashMap<>(op);
        recorded.put("total", total);
        van.returns.add(recorded);
        return Json.obj("total", total);
    }

    private static boolean reasonKnown(String key) {
        for (Map<String, Object> reason : RETURN_REASONS) {
            if (reason.get("key").equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** The price a stop pays: the best price-list rule for the quantity, else the list's discount, else the catalogue price. */
    static double price(Map<String, Object> priceList, State.Variant variant, double qty) {
        if (priceList == null) {
            return variant.price;
        }
        Map<String, Object> best = null;
        for (Map<String, Object> rule : RegisterEndpoints.maps(priceList, "rules")) {
            if (variant.id.equals(rule.get("variantId")) && qty >= RegisterEndpoints.num(rule, "minQty")
                    && (best == null || RegisterEndpoints.num(rule, "minQty") > RegisterEndpoints.num(best, "minQty"))) {
                best = rule;
            }
        }
        double discount = RegisterEndpoints.num(priceList, "discountPct");
        return best != null ? RegisterEndpoints.num(best, "price")
                : discount > 0 ? variant.price - variant.price * discount / 100 : variant.price;
    }

    /** Where the van was (tracking on): kept for the back office's map. */
    private Map<String, Object> ping(State.Van van, Map<String, Object> op) throws Refused {
        double lat = RegisterEndpoints.num(op, "lat");
        double lng = RegisterEndpoints.num(op, "lng");
        if (!van.tracking) {
            throw new Refused("tracking_off");
        }
        if (!(Math.abs(lat) <= 90) || !(Math.abs(lng) <= 180)) {
            throw new Refused("bad_location");
        }
        van.pings.add(new LinkedHashMap<>(op));
        return Json.obj();
    }
}
