// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The register's endpoints (https://shop.example, RegisterApiClient): the device is known by its
 * cookie smlaopos_dev, set when it pairs; every call but pair answers 401 {"error":"device_unpaired"}
 * without a valid one.
 *   POST /api/register/pair {hasLocalData, previousStoreId?, previousRegisterId?, code, name}
 *   GET  /api/register/bootstrap          store, register, tenant, staff, catalogue, customers, openShift, highWater
 *   POST /api/register/pin {userId, pin, purpose}   {ok, userId}; a wrong PIN {ok:false, error:"wrong_pin"}, locked 429
 *   POST /api/sync {items[{clientUuid, kind, payload}]}   results[{clientUuid, ok, error, permanent, duplicate, number, mismatch}]
 *   GET  /api/register/sales?q=           this store's sales whose number or id contains q
 *   GET  /api/register/customers?q=       customers by name, code or phone
 *   GET  /api/register/shift-cash?shiftId= the cash a shift should hold
 *   GET  /api/register/van                the van this register drives: RegisterVanEndpoints
 *   GET  /api/register/appointments?date=yyyy-MM-dd   {tz, appts[]} of this store on that day
 *   POST /api/register/clock {action: status|in|out, userId}   the staff member's time entry (State.timeEntries)
 *   POST /api/register/orders/recover {item{clientUuid, kind: order, payload}, userId, managerId, pin, reason}
 *        a table order event stuck in the register's outbox, approved by a manager (restaurant.move_merge):
 *        {ok, clientUuid, outcome: applied | cancelled (when it can no longer apply)}; a wrong PIN 403 {"error":"wrong_pin"}
 */
public final class RegisterEndpoints implements Endpoints {
    public static final String COOKIE = "smlaopos_dev";
    private static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("yyMMdd");

    public final State state;

    public RegisterEndpoints(State state) {
        this.state = state;
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        String path = ex.path;
        boolean get = "GET".equals(ex.method);
        boolean post = "POST".equals(ex.method);
        if (post && path.equals("/api/register/pair")) {
            pair(ex);
        } else if (get && path.equals("/api/register/bootstrap")) {
            ex.replyJson(200, bootstrap(device(ex)));
        } else if (post && path.equals("/api/register/pin")) {
            pin(ex);
        } else if (post && path.equals("/api/sync")) {
            sync(ex);
        } else if (get && path.equals("/api/register/sales")) {
            sales(ex);
        } else if (get && path.equals("/api/register/customers")) {
            customers(ex);
        } else if (get && path.equals("/api/register/shift-cash")) {
            shiftCash(ex);
        } else if (post && path.equals("/api/register/clock")) {
            clock(ex);
        } else if (get && path.equals("/api/register/appointments")) {
            appointments(ex);
        } else if (post && path.equals("/api/register/orders/recover")) {
            recoverOrder(ex);
        } else {
            return false;
        }
        return true;
    }

    /** The register of the paired device that sent the request; 401 without a known cookie. */
    public State.Register device(Exchange ex) throws IOException {
        String cookie = ex.cookie(COOKIE);
        synchronized (state) {
            State.Device device = cookie == null ? null : state.devices.get(cookie);
            State.Register register = device == null ? null : state.register(device.registerId);
            if (register == null) {
                throw new Exchange.HttpError(401, "device_unpaired");
            }
            return register;
        }
    }

    private void pair(Exchange ex) throws IOException {
        Map<String, Object> body = ex.json();
        String code = MainEndpoints.text(body, "code");
        String name = MainEndpoints.text(body, "name").trim();
        boolean hasLocalData = Boolean.TRUE.equals(body.get("hasLocalData"));
        String previousStore = MainEndpoints.text(body, "previousStoreId");
        String previousRegister = MainEndpoints.text(body, "previousRegisterId");
        if (!code.matches("[0-9]{6}")) {
            throw new Exchange.HttpError(400, "code_invalid");
        }
        String cookie;
        State.Register register;
        synchronized (state) {
            State.PairCode pairCode = state.pairCodes.get(code);
            register = pairCode == null ? null : state.register(pairCode.registerId);
            if (register == null || Instant.now().isAfter(pairCode.expiresAt)) {
                throw new Exchange.HttpError(400, "code_invalid");
            }
            if (hasLocalData) {
                // Local work of a register must go back to that same register, never to another.
                if (state.register(previousRegister) == null) {
                    throw new Exchange.HttpError(409, "pair_recovery_unsupported");
                }
                if (!register.storeId.equals(previousStore) || !register.id.equals(previousRegister)) {
                    throw new Exchange.HttpError(409, "pair_target_mismatch");
                }
            }
            state.pairCodes.remove(code);
            // A register is driven by one device: pairing again drops the earlier device.
            state.devices.values().removeIf(device -> device.registerId.equals(pairCode.registerId));
            cookie = state.newToken(32);
            state.devices.put(cookie, new State.Device(cookie, register.id, name.isEmpty() ? "Android" : name, Instant.now()));
        }
        ex.setCookie(COOKIE + "=" + cookie + "; Path=/; Secure; HttpOnly; SameSite=Strict; Max-Age=315360000");
        ex.replyJson(200, Json.obj("ok", true, "storeId", register.storeId, "registerId", register.id));
    }

    /** What the register works from offline: its store and itself, the shop's rules, staff, catalogue, customers. */
    public Map<String, Object> bootstrap(State.Register register) {
        synchronized (state) {
            State.Store store = state.store(register.storeId);
            ZoneId zone = ZoneId.of(store.timezone);
            List<Object> staff = new ArrayList<>();
            for (State.Staff member : state.staff) {
                if (member.active && member.worksAt(store.id)) {
                    staff.add(Json.obj("id", member.id, "name", member.name, "roleName", member.roleName,
                            "roleKey", member.roleKey, "permissions", new ArrayList<>(member.permissions),
                            "pinEpoch", member.pinEpoch));
                }
            }
            List<Object> categories = new ArrayList<>();
            for (State.Category category : state.categories) {
                categories.add(Json.obj("id", category.id, "name", category.name));
            }
            List<Object> taxRates = new ArrayList<>();
            for (State.TaxRate rate : state.taxRates) {
                taxRates.add(Json.obj("id", rate.id, "name", rate.name, "rate", rate.rate, "isDefault", rate.isDefault));
            }
            List<Object> products = new ArrayList<>();
            List<Object> variants = new ArrayList<>();
            for (State.Product product : state.products) {
                if (!product.active || !product.availableInPos) {
                    continue;
                }
                products.add(Json.obj("id", product.id, "name", product.name, "nameEn", product.nameEn,
                        "categoryId", product.categoryId, "taxRateId", product.taxRateId,
                        "trackStock", product.trackStock, "tracking", "none", "type", "standard",
                        "modifierGroupIds", new ArrayList<>(product.modifierGroupIds)));
                for (State.Variant variant : product.variants) {
                    if (variant.active) {
                        variants.add(Json.obj("id", variant.id, "productId", product.id, "name", variant.name,
                                "sku", variant.sku, "barcode", variant.barcode, "price", variant.price,
                                "onHand", product.trackStock ? variant.onHand(state.stockAt(register)) : null,
                                "isDefault", variant.isDefault, "packOf", null));
                    }
                }
            }
            List<Object> customers = new ArrayList<>();
            for (State.Customer customer : state.customers) {
                customers.add(customerRow(customer));
            }
            State.Shift open = state.openShift(register.id);
            return Json.obj(
                    "store", Json.obj("id", store.id, "name", store.name, "code", store.code,
                            "timezone", store.timezone, "serviceChargePct", store.serviceChargePct),
                    "register", Json.obj("id", register.id, "name", register.name, "code", register.code,
                            "printerKind", register.printerKind),
                    "tenant", Json.obj("id", state.shopId, "name", state.shopName,
                            "businessType", state.restaurants.containsKey(store.id) ? "restaurant"
                                    : store.businessType != null ? store.businessType : state.businessType,
                            "timezone", State.ZONE.getId(), "baseCurrency", "LAK", "cashRounding", 500,
                            "cashRoundingMode", "nearest", "taxMethod", "order", "priceMode", "inclusive",
                            "taxId", "", "receiptHeader", state.shopName, "receiptFooter", "ຂອບໃຈທີ່ອຸດໜູນ",
                            "features", Json.obj("qrOrder", state.restaurants.containsKey(store.id)
                                    && Boolean.TRUE.equals(state.restaurants.get(store.id).get("qrOrder")), "timeClock", state.timeClock, "etax", state.etax)),
                    "restaurant", RestaurantEndpoints.boot(state, store.id),
                    "staff", staff, "categories", categories, "taxRates", taxRates,
                    "products", products, "variants", variants, "customers", customers,
                    "promotions", new ArrayList<>(state.promotions), "modifierGroups", new ArrayList<>(state.modifierGroups),
                    // The price lists of the van this register drives (the van route prices its stops by them).
                    "priceLists", state.vanOfRegister(register.id) == null ? List.of() : new ArrayList<>(state.vanOfRegister(register.id).priceLists),
                    "openShift", open == null ? null : open.doc,
                    "highWater", Json.obj("sale", highWater(store, register, zone)));
        }
    }

    /**
     * The last receipt sequence this register used today, from the numbers it sent: sales, refunds
     * ("RF-" + number) and shifts ("SH-" + number) share one sequence.
     */
    private Map<String, Object> highWater(State.Store store, State.Register register, ZoneId zone) {
        String dayKey = LocalDate.now(zone).format(DAY_KEY);
        String prefix = shortCode(store.code) + "-" + shortCode(register.code) + "-" + dayKey + "-";
        List<String> numbers = new ArrayList<>();
        for (State.Sale sale : state.sales) {
            if (register.id.equals(sale.registerId)) {
                numbers.add(sale.number);
            }
        }
        for (Map<String, Object> refund : state.refunds.values()) {
            if (register.id.equals(refund.get("registerId"))) {
                numbers.add(str(refund, "number").replaceFirst("^RF-", ""));
            }
        }
        for (State.Shift shift : state.shifts) {
            if (register.id.equals(shift.registerId)) {
                numbers.add(shift.number.replaceFirst("^SH-", ""));
            }
        }
        for (State.Order order : state.orders.values()) {
            if (order.storeId.equals(store.id)) {
                numbers.add(str(order.doc, "number").replaceFirst("^OD-", ""));
            }
        }
        int last = 0;
        for (String number : numbers) {
            if (number.startsWith(prefix)) {
                try {
                    last = Math.max(last, Integer.parseInt(number.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    // Not a sequence number of this scheme.
                }
            }
        }
        return Json.obj("dateKey", dayKey, "lastSeq", last);
    }

    /** The register writes codes this way in receipt numbers (see NativeRegisterActivity.shortCode). */
    private static String shortCode(String code) {
        String cleaned = code == null ? "" : code.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
        return cleaned.isEmpty() ? "POS" : cleaned.substring(0, Math.min(8, cleaned.length()));
    }

    private Map<String, Object> customerRow(State.Customer customer) {
        return Json.obj("id", customer.id, "customerId", customer.id, "name", customer.name, "phone", customer.phone,
                "code", customer.code, "arBalance", customer.balance, "creditAllowed", customer.creditAllowed,
                "creditLimit", customer.creditLimit, "points", customer.points, "priceListId", null);
    }

    private void pin(Exchange ex) throws IOException {
        State.Register register = device(ex);
        Map<String, Object> body = ex.json();
        String userId = MainEndpoints.text(body, "userId");
        String pin = MainEndpoints.text(body, "pin");
        String purpose = MainEndpoints.text(body, "purpose");
        if (!purpose.equals("login") && !purpose.equals("approve")) {
            throw new Exchange.HttpError(400, "invalid_purpose");
        }
        synchronized (state) {
            State.Staff member = state.staffById(userId);
            if (member == null || !member.active || !member.worksAt(register.storeId)) {
                throw new Exchange.HttpError(403, "identity_changed");
            }
            Instant now = Instant.now();
            if (member.lockedUntil != null && now.isBefore(member.lockedUntil)) {
                throw new Exchange.HttpError(429, "locked");
            }
            if (!member.pin.equals(pin)) {
                member.failedPins++;
                if (member.failedPins >= 5) {
                    member.failedPins = 0;
                    member.lockedUntil = now.plus(State.LOCK_MINUTES, ChronoUnit.MINUTES);
                    throw new Exchange.HttpError(429, "locked");
                }
                // A wrong PIN is an answer, not a failed request: the register reads ok false (a 401 unpairs it).
                ex.replyJson(200, Json.obj("ok", false, "error", "wrong_pin", "userId", userId));
                return;
            }
            member.failedPins = 0;
            member.lockedUntil = null;
        }
        ex.replyJson(200, Json.obj("ok", true, "userId", userId, "purpose", purpose));
    }

    private void recoverOrder(Exchange ex) throws IOException {
        State.Register register = device(ex);
        Map<String, Object> body = ex.json();
        Map<String, Object> item = map(body, "item");
        String clientUuid = item == null ? "" : str(item, "clientUuid");
        Map<String, Object> payload = item == null ? null : map(item, "payload");
        if (clientUuid.isEmpty() || payload == null || !"order".equals(str(item, "kind")) || str(body, "reason").isBlank()) {
            throw new Exchange.HttpError(400, "bad_request");
        }
        synchronized (state) {
            State.Staff manager = state.staffById(str(body, "managerId"));
            if (manager == null || !manager.active || !manager.worksAt(register.storeId) || !manager.pin.equals(str(body, "pin"))) {
                // The app reads a refusal here only from a failed request (a 401 would unpair the till).
                throw new Exchange.HttpError(403, "wrong_pin");
            }
            if (!manager.has("restaurant.move_merge")) {
                throw new Exchange.HttpError(403, "forbidden");
            }
            Map<String, Object> earlier = state.applied.get(clientUuid);
            if (earlier == null) {
                // The event applies now if the order still allows it; else the manager's approval drops it.
                try {
                    earlier = applyOrder(register, payload);
                } catch (Refusal refusal) {
                    earlier = Json.obj("cancelled", true, "reason", str(body, "reason"));
                }
                earlier.put("clientUuid", clientUuid);
                earlier.put("ok", true);
                state.applied.put(clientUuid, earlier);
            }
            ex.replyJson(200, Json.obj("ok", true, "clientUuid", clientUuid,
                    "outcome", Boolean.TRUE.equals(earlier.get("cancelled")) ? "cancelled" : "applied"));
        }
    }

    /**
     * The time clock: status {open, since, minutes}; in opens an entry at this store {ok, kind, since};
     * out closes the open one {ok, kind, minutes}. Clocking in twice or out while off is refused (409).
     */
    private void clock(Exchange ex) throws IOException {
        State.Register register = device(ex);
        Map<String, Object> body = ex.json();
        String action = MainEndpoints.text(body, "action");
        String userId = MainEndpoints.text(body, "userId");
        Map<String, Object> reply;
        synchronized (state) {
            if (!state.timeClock) {
                throw new Exchange.HttpError(403, "time_clock_off");
            }
            State.Staff member = state.staffById(userId);
            if (member == null || !member.active || !member.worksAt(register.storeId)) {
                throw new Exchange.HttpError(403, "identity_changed");
            }
            State.TimeEntry open = null;
            for (State.TimeEntry entry : state.timeEntries) {
                if (entry.staffId.equals(userId) && entry.out == null) {
                    open = entry;
                }
            }
            Instant now = Instant.now();
            switch (action) {
                case "status":
                    reply = Json.obj("open", open != null, "since", open == null ? null : open.in.toString(),
                            "minutes", open == null ? 0 : ChronoUnit.MINUTES.between(open.in, now));
                    break;
                case "in":
                    if (open != null) {
                        throw new Exchange.HttpError(409, "already_clocked_in");
                    }
                    state.timeEntries.add(new State.TimeEntry(userId, register.storeId, now, null, 0));
                    reply = Json.obj("ok", true, "kind", "in", "since", now.toString());
                    break;
                case "out":
                    if (open == null) {
                        throw new Exchange.HttpError(409, "not_clocked_in");
                    }
                    open.out = now;
                    reply = Json.obj("ok", true, "kind", "out", "minutes", ChronoUnit.MINUTES.between(open.in, now));
                    break;
                default:
                    throw new Exchange.HttpError(400, "invalid_action");
            }
        }
        ex.replyJson(200, reply);
    }

    /** This store's appointments starting on the given day of the store's time zone, earliest first. */
    private void appointments(Exchange ex) throws IOException {
        State.Register register = device(ex);
        LocalDate day;
        try {
            day = LocalDate.parse(ex.query.getOrDefault("date", ""));
        } catch (DateTimeParseException e) {
            throw new Exchange.HttpError(400, "date_invalid");
        }
        List<Map<String, Object>> appts = new ArrayList<>();
        synchronized (state) {
            for (Map<String, Object> appointment : state.appointments) {
                if (register.storeId.equals(appointment.get("storeId"))
                        && instant(str(appointment, "startsAt")).atZone(State.ZONE).toLocalDate().equals(day)) {
                    appts.add(new LinkedHashMap<>(appointment));
                }
            }
        }
        appts.sort((a, b) -> str(a, "startsAt").compareTo(str(b, "startsAt")));
        ex.replyJson(200, Json.obj("tz", State.ZONE.getId(), "appts", appts));
    }

    // ---- sync ---------------------------------------------------------------------------------

    /** A refused outbox item: permanent when sending it again cannot succeed. */
    private static final class Refusal extends Exception {
        final String code;
        final boolean permanent;

        Refusal(String code, boolean permanent) {
            super(code);
            this.code = code;
            this.permanent = permanent;
        }

        Refusal(String code) {
            this(code, true);
        }
    }

    private void sync(Exchange ex) throws IOException {
        State.Register register = device(ex);
        Object raw = ex.json().get("items");
        if (!(raw instanceof List)) {
            throw new Exchange.HttpError(400, "invalid_items");
        }
        List<?> items = (List<?>) raw;
        if (items.size() > 100) {
            throw new Exchange.HttpError(413, "too_many_items");
        }
        List<Object> results = new ArrayList<>();
        synchronized (state) {
            // In order, so a shift opened earlier in the batch is open for the sales after it.
            for (Object entry : items) {
                Map<String, Object> item = entry instanceof Map ? asMap(entry) : new LinkedHashMap<>();
                String clientUuid = str(item, "clientUuid");
                Map<String, Object> result;
                Map<String, Object> earlier = state.applied.get(clientUuid);
                if (earlier != null) {
                    result = new LinkedHashMap<>(earlier);
                    result.put("duplicate", true);
                } else {
                    try {
                        Map<String, Object> payload = map(item, "payload");
                        if (clientUuid.isEmpty() || payload == null) {
                            throw new Refusal("bad_item");
                        }
                        result = apply(register, str(item, "kind"), clientUuid, payload);
                        result.put("clientUuid", clientUuid);
                        result.put("ok", true);
                        state.applied.put(clientUuid, result);
                        result = new LinkedHashMap<>(result);
                    } catch (Refusal refusal) {
                        result = Json.obj("clientUuid", clientUuid, "ok", false, "error", refusal.code,
                                "permanent", refusal.permanent);
                    }
                }
                results.add(result);
            }
        }
        ex.replyJson(200, Json.obj("results", results));
    }

    private Map<String, Object> apply(State.Register register, String kind, String clientUuid, Map<String, Object> payload)
            throws Refusal {
        switch (kind) {
            case "sale": return applySale(register, clientUuid, payload);
            case "refund": return applyRefund(register, clientUuid, payload);
            case "shift_open": return openShift(register, clientUuid, payload);
            case "shift_close": return closeShift(register, payload);
            case "cash_movement": return cashMovement(register, clientUuid, payload);
            case "ar_payment": return arPayment(register, clientUuid, payload);
            case "order": return applyOrder(register, payload);
            case "van_visit": case "van_load_request": case "van_load_receive": case "van_outlet": case "van_return":
            case "van_ping":
                // Van work belongs to the van this register drives (RegisterVanEndpoints).
                try {
                    return new RegisterVanEndpoints(state).apply(register, kind, clientUuid, payload);
                } catch (RegisterVanEndpoints.Refused refused) {
                    throw new Refusal(refused.code);
                }
            default: throw new Refusal("unknown_kind");
        }
    }

    private State.Staff staffWith(State.Register register, String userId, String permission) throws Refusal {
        State.Staff member = state.staffById(userId);
        if (member == null || !member.worksAt(register.storeId)) {
            throw new Refusal("unknown_user");
        }
        if (!member.has(permission)) {
            throw new Refusal("forbidden");
        }
        return member;
    }

    private void sameRegister(State.Register register, Map<String, Object> payload) throws Refusal {
        if (!register.storeId.equals(str(payload, "storeId")) || !register.id.equals(str(payload, "registerId"))) {
            throw new Refusal("wrong_register");
        }
    }

    private Map<String, Object> applySale(State.Register register, String clientUuid, Map<String, Object> sale) throws Refusal {
        if (!clientUuid.equals(str(sale, "id"))) {
            throw new Refusal("bad_item");
        }
        sameRegister(register, sale);
        if (state.sale(clientUuid) != null) {
            // Already recorded (e.g. sent before through another path): acknowledge it.
            return Json.obj("number", state.sale(clientUuid).number, "duplicate", true);
        }
        State.Staff seller = staffWith(register, str(sale, "userId"), "pos.sell");
        String number = str(sale, "number");
        if (number.isEmpty()) {
            throw new Refusal("bad_number");
        }
        for (State.Sale other : state.sales) {
            if (other.number.equals(number)) {
                throw new Refusal("number_taken");
            }
        }
        String shiftId = str(sale, "shiftId");
        if (!shiftId.isEmpty()) {
            State.Shift shift = state.shift(shiftId);
            if (shift == null || !register.id.equals(shift.registerId)) {
                throw new Refusal("unknown_shift");
            }
        }
        List<Map<String, Object>> lines = maps(sale, "lines");
        if (lines.isEmpty()) {
            throw new Refusal("empty_sale");
        }
        double cost = 0;
        for (Map<String, Object> line : lines) {
            State.Variant variant = state.variant(str(line, "variantId"));
            if (variant == null || num(line, "qty") <= 0) {
                throw new Refusal("unknown_variant");
            }
            cost += variant.cost * num(line, "qty");
        }
        Map<String, Object> totals = map(sale, "totals");
        double total = totals == null ? Double.NaN : num(totals, "total");
        if (!Double.isFinite(total) || total < 0) {
            throw new Refusal("bad_totals");
        }
        double paid = 0;
        double onAccount = 0;
        for (Map<String, Object> payment : maps(sale, "payments")) {
            paid += num(payment, "amountBase");
            if ("account".equals(str(payment, "method"))) {
                onAccount += num(payment, "amountBase");
            }
        }
        if (paid + 0.005 < total) {
            throw new Refusal("payment_short");
        }
        State.Customer customer = state.customer(str(sale, "customerId"));
        if (onAccount > 0 && (customer == null || !customer.creditAllowed)) {
            throw new Refusal("credit_not_allowed");
        }
        // The sale took place (offline perhaps): it is recorded; what does not add up marks it
        // for review (mismatch) instead of refusing it.
        boolean mismatch = false;
        for (Map<String, Object> line : lines) {
            State.Variant variant = state.variant(str(line, "variantId"));
            State.Product product = state.product(variant.productId);
            if (product.trackStock) {
                variant.addStock(state.stockAt(register), -num(line, "qty"));
                mismatch |= variant.onHand(state.stockAt(register)) < 0;
            }
            line.putIfAbsent("refundedQty", 0L);
            line.putIfAbsent("refundedAmount", 0L);
        }
        if (customer != null) {
            customer.visits++;
            customer.spent += total;
            if (onAccount > 0) {
                customer.balance += onAccount;
                mismatch |= customer.balance > customer.creditLimit;
                customer.ledger.add(Json.obj("kind", "sale", "sale", number, "method", "account", "amount", onAccount,
                        "date", str(sale, "createdAt"), "user", seller.name, "balance", customer.balance,
                        "storeId", register.storeId, "dueOn", LocalDate.now(State.ZONE).plusDays(customer.creditDays).toString()));
            }
        }
        // A table's bill: its lines pay the order's items; an item paid already marks the sale for review.
        State.Order paidOrder = str(sale, "orderId").isEmpty() ? null : state.orders.get(str(sale, "orderId"));
        mismatch |= !str(sale, "orderId").isEmpty() && (paidOrder == null || !paidOrder.storeId.equals(register.storeId));
        for (Map<String, Object> line : paidOrder == null ? List.<Map<String, Object>>of() : lines) {
            Map<String, Object> item = byId(maps(paidOrder.doc, "items"), str(line, "orderItemId"));
            mismatch |= item == null || !str(item, "saleId").isEmpty();
            if (item != null && str(item, "saleId").isEmpty()) {
                item.put("saleId", clientUuid);
            }
        }
        State.Sale record = new State.Sale(clientUuid, number, register.storeId, total, cost, "completed",
                instant(str(sale, "createdAt")));
        record.registerId = register.id;
        record.userId = seller.id;
        record.customerId = customer == null ? null : customer.id;
        record.doc = sale;
        state.sales.add(record);
        // A booked appointment is paid once: its sale closes it for checkout.
        for (Map<String, Object> appointment : state.appointments) {
            if (appointment.get("id").equals(sale.get("appointmentId"))) {
                appointment.put("saleId", record.id);
                appointment.put("status", "paid");
            }
        }
        return Json.obj("number", number, "mismatch", mismatch);
    }

    private Map<String, Object> applyRefund(State.Register register, String clientUuid, Map<String, Object> refund) throws Refusal {
        if (!clientUuid.equals(str(refund, "id"))) {
            throw new Refusal("bad_item");
        }
        sameRegister(register, refund);
        State.Staff member = staffWith(register, str(refund, "userId"), "pos.refund");
        State.Sale sale = state.sale(str(refund, "saleId"));
        if (sale == null || !sale.storeId.equals(register.storeId)) {
            throw new Refusal("sale_not_found");
        }
        if (!"completed".equals(sale.status)) {
            throw new Refusal("sale_not_refundable");
        }
        Map<String, Object> doc = saleDoc(sale);
        List<Map<String, Object>> saleLines = maps(doc, "lines");
        List<Map<String, Object>> lines = maps(refund, "lines");
        if (lines.isEmpty()) {
            throw new Refusal("empty_refund");
        }
        // Checked in full before anything changes.
        for (Map<String, Object> line : lines) {
            Map<String, Object> saleLine = byId(saleLines, str(line, "saleLineId"));
            double qty = num(line, "qty");
            if (saleLine == null || !(qty > 0) || qty > num(saleLine, "qty") - num(saleLine, "refundedQty") + 0.0005) {
                throw new Refusal("refund_exceeds_sale");
            }
        }
        double amount = 0;
        double cost = 0;
        for (Map<String, Object> line : lines) {
            Map<String, Object> saleLine = byId(saleLines, str(line, "saleLineId"));
            double qty = num(line, "qty");
            double lineAmount = num(line, "amount");
            amount += Double.isFinite(lineAmount) ? lineAmount : 0;
            saleLine.put("refundedQty", num(saleLine, "refundedQty") + qty);
            saleLine.put("refundedAmount", num(saleLine, "refundedAmount") + (Double.isFinite(lineAmount) ? lineAmount : 0));
            State.Variant variant = state.variant(str(saleLine, "variantId"));
            if (variant != null) {
                cost += variant.cost * qty;
                if (Boolean.TRUE.equals(line.get("restock")) && state.product(variant.productId).trackStock) {
                    variant.addStock(state.stockAt(register), qty);
                }
            }
        }
        double total = num(refund, "total");
        if (!Double.isFinite(total)) {
            total = amount;
        }
        boolean full = true;
        for (Map<String, Object> saleLine : saleLines) {
            full &= num(saleLine, "qty") - num(saleLine, "refundedQty") <= 0.0005;
        }
        sale.total = Math.max(0, sale.total - total);
        sale.cost = Math.max(0, sale.cost - cost);
        if (full) {
            sale.status = "refunded";
            doc.put("status", "refunded");
        }
        State.Customer customer = state.customer(sale.customerId);
        if (customer != null) {
            customer.spent = Math.max(0, customer.spent - total);
            for (Map<String, Object> payment : maps(refund, "payments")) {
                if ("account".equals(str(payment, "method"))) {
                    double credit = amountBase(payment);
                    customer.balance -= credit;
                    customer.ledger.add(Json.obj("kind", "refund", "sale", sale.number, "method", "account",
                            "amount", -credit, "date", str(refund, "createdAt"), "user", member.name,
                            "balance", customer.balance, "storeId", register.storeId));
                }
            }
        }
        state.refunds.put(clientUuid, refund);
        return Json.obj("number", str(refund, "number"));
    }

    private Map<String, Object> openShift(State.Register register, String clientUuid, Map<String, Object> shift) throws Refusal {
        if (!clientUuid.equals(str(shift, "id"))) {
            throw new Refusal("bad_item");
        }
        sameRegister(register, shift);
        State.Staff member = staffWith(register, str(shift, "openedBy"), "shift.open");
        if (state.openShift(register.id) != null) {
            throw new Refusal("shift_already_open");
        }
        double opening = num(shift, "openingFloat");
        if (!(opening >= 0)) {
            throw new Refusal("invalid_amount");
        }
        State.Shift record = new State.Shift(clientUuid, str(shift, "number"), register.storeId, member.name,
                instant(str(shift, "openedAt")));
        record.registerId = register.id;
        record.openingFloat = opening;
        record.doc = shift;
        shift.put("openedAt", record.openedAt.toString());
        state.shifts.add(record);
        return Json.obj("number", record.number);
    }

    private Map<String, Object> closeShift(State.Register register, Map<String, Object> close) throws Refusal {
        State.Shift shift = state.shift(str(close, "shiftId"));
        if (shift == null || !register.id.equals(shift.registerId) || shift.closedAt != null) {
            throw new Refusal("no_open_shift");
        }
        staffWith(register, str(close, "closedBy"), "shift.close");
        Map<String, Object> counted = map(close, "counted");
        double cash = counted == null ? Double.NaN : num(counted, "LAK");
        if (!(cash >= 0)) {
            throw new Refusal("invalid_count");
        }
        Map<String, Object> expected = shiftCash(shift);
        shift.diff = cash - (Double) expected.get("expected");
        shift.closedAt = instant(str(close, "closedAt"));
        return Json.obj("expected", expected.get("expected"), "counted", cash, "diff", shift.diff);
    }

    private Map<String, Object> cashMovement(State.Register register, String clientUuid, Map<String, Object> movement)
            throws Refusal {
        State.Shift shift = state.shift(str(movement, "shiftId"));
        if (shift == null || !register.id.equals(shift.registerId) || shift.closedAt != null) {
            throw new Refusal("no_open_shift");
        }
        double amount = num(movement, "amountBase");
        if (!(amount > 0)) {
            throw new Refusal("invalid_amount");
        }
        String kind = str(movement, "kind");
        if (!kind.equals("cash_in") && !kind.equals("cash_out")) {
            throw new Refusal("invalid_kind");
        }
        shift.cashMovements.put(clientUuid, kind.equals("cash_in") ? amount : -amount);
        return Json.obj();
    }

    private Map<String, Object> arPayment(State.Register register, String clientUuid, Map<String, Object> payment)
            throws Refusal {
        State.Customer customer = state.customer(str(payment, "customerId"));
        if (customer == null) {
            throw new Refusal("customer_not_found");
        }
        State.Staff member = staffWith(register, str(payment, "userId"), "pos.sell");
        double amount = num(payment, "amount");
        if (!(amount > 0)) {
            throw new Refusal("invalid_amount");
        }
        // Debt paid in cash during a shift goes into that shift's drawer (cash in).
        State.Shift shift = state.shift(str(payment, "shiftId"));
        if ("cash".equals(str(payment, "method")) && shift != null && register.id.equals(shift.registerId)) {
            shift.cashMovements.put(clientUuid, amount);
        }
        customer.balance -= amount;
        customer.ledger.add(Json.obj("kind", "payment", "sale", null, "method", str(payment, "method"), "amount", -amount,
                "date", str(payment, "createdAt"), "user", member.name, "balance", customer.balance,
                "storeId", register.storeId, "id", clientUuid));
        return Json.obj("balance", customer.balance);
    }

    /** Restaurant order events: open makes the order, send adds items and kitchen tickets, the rest change its status. */
    private Map<String, Object> applyOrder(State.Register register, Map<String, Object> event) throws Refusal {
        String op = str(event, "op");
        // Either right takes table orders (NativeRegisterActivity.sendToKitchen).
        State.Staff taker = state.staffById(str(event, "userId"));
        staffWith(register, str(event, "userId"), taker != null && taker.has("restaurant.tables") ? "restaurant.tables" : "pos.sell");
        String orderId = str(event, "orderId");
        State.Order order = state.orders.get(orderId);
        if (op.equals("table")) {
            // A cleaned table is free again; a seated one cannot be marked free.
            State.Table table = RestaurantEndpoints.table(state, register.storeId, str(event, "tableId"));
            if (table == null) {
                throw new Refusal("table_not_found");
            }
            if (!"free".equals(str(event, "status")) || RestaurantEndpoints.openOrderAt(state, table.id) != null) {
                throw new Refusal("table_busy");
            }
            table.status = "free";
            return Json.obj();
        }
        if (op.equals("open")) {
            if (orderId.isEmpty() || order != null) {
                throw new Refusal("order_exists");
            }
            // A dine-in order takes a free table of this store; a table seated or waiting to be cleaned is refused.
            State.Table table = RestaurantEndpoints.table(state, register.storeId, str(event, "tableId"));
            if (event.get("tableId") != null && (table == null || !"free".equals(table.status)
                    || RestaurantEndpoints.openOrderAt(state, table.id) != null)) {
                throw new Refusal("table_busy");
            }
            long shortNo = 1;
            for (State.Order other : state.orders.values()) {
                shortNo += other.storeId.equals(register.storeId) && instant(str(other.doc, "openedAt")).atZone(State.ZONE)
                        .toLocalDate().equals(LocalDate.now(State.ZONE)) ? 1 : 0;
            }
            Map<String, Object> doc = Json.obj("id", orderId, "number", str(event, "number"), "shortNo", shortNo,
                    "tableId", event.get("tableId"), "type", str(event, "type"), "guests", event.get("guests"),
                    "serviceCharge", Boolean.TRUE.equals(event.get("serviceCharge")), "customerId", null,
                    "waiterId", str(event, "waiterId"), "note", str(event, "note"), "status", "open",
                    "openedAt", str(event, "at"), "items", new ArrayList<>(), "tickets", new ArrayList<>());
            state.orders.put(orderId, new State.Order(orderId, register.storeId, doc));
            return Json.obj("number", str(event, "number"));
        }
        if (order == null || !order.storeId.equals(register.storeId)) {
            throw new Refusal("order_not_found");
        }
        String status = str(order.doc, "status");
        switch (op) {
            case "send":
                if (!status.equals("open") && !status.equals("billed")) {
                    throw new Refusal("order_closed");
                }
                listOf(order.doc, "items").addAll(maps(event, "items"));
                // The kitchen numbers the tickets as they come in (per store) and queues them.
                long ticketNo = 0;
                for (State.Order other : state.orders.values()) {
                    ticketNo += other.storeId.equals(register.storeId) ? maps(other.doc, "tickets").size() : 0;
                }
                for (Map<String, Object> ticket : maps(event, "tickets")) {
                    ticket.put("number", ++ticketNo);
                    ticket.put("status", "queued");
                    listOf(order.doc, "tickets").add(ticket);
                }
                order.doc.put("status", "open");
                break;
            case "served":
                for (Object ticketId : listOf(event, "ticketIds")) {
                    Map<String, Object> ticket = byId(maps(order.doc, "tickets"), String.valueOf(ticketId));
                    if (ticket != null) {
                        ticket.put("status", "served");
                    }
                }
                break;
            case "bill":
                if (!status.equals("open")) {
                    throw new Refusal("refresh_required");
                }
                order.doc.put("status", "billed");
                break;
            case "close":
            case "cancel":
                if (status.equals("closed") || status.equals("cancelled") || status.equals("merged")) {
                    throw new Refusal("order_closed");
                }
                // An order closes once every item that was not cancelled is paid.
                for (Map<String, Object> item : maps(order.doc, "items")) {
                    if (op.equals("close") && !"cancelled".equals(str(item, "status")) && str(item, "saleId").isEmpty()) {
                        throw new Refusal("order_unpaid");
                    }
                }
                order.doc.put("status", op.equals("close") ? "closed" : "cancelled");
                // The guests have left: the table waits to be cleaned and its ordering link ends.
                State.Table seat = RestaurantEndpoints.table(state, order.storeId, str(order.doc, "tableId"));
                if (seat != null) {
                    seat.status = "dirty";
                    seat.qrToken = null;
                }
                break;
            case "move": {
                // The whole order moves to a free table of the store; the table it leaves is free again.
                State.Table to = RestaurantEndpoints.table(state, order.storeId, str(event, "toTableId"));
                if (!Arrays.asList("open", "billed").contains(status)) {
                    throw new Refusal("order_closed");
                }
                if (!str(order.doc, "tableId").equals(str(event, "expectedTableId"))) {
                    throw new Refusal("refresh_required");
                }
                if (to == null || !"free".equals(to.status) || RestaurantEndpoints.openOrderAt(state, to.id) != null) {
                    throw new Refusal("table_busy");
                }
                for (Map<String, Object> item : maps(order.doc, "items")) {
                    if (Boolean.TRUE.equals(event.get("requireUnpaid")) && !str(item, "saleId").isEmpty()) {
                        throw new Refusal("order_paid");
                    }
                }
                State.Table left = RestaurantEndpoints.table(state, order.storeId, str(order.doc, "tableId"));
                order.doc.put("tableId", to.id);
                if (left != null) {
                    left.status = "free";
                    left.qrToken = null;
                }
                break;
            }
            case "merge": {
                // The order's items, tickets and guests move to the target order; its table is free again.
                State.Order into = state.orders.get(str(event, "intoOrderId"));
                String intoStatus = into == null ? "" : str(into.doc, "status");
                if (into == null || !into.storeId.equals(register.storeId) || into == order) {
                    throw new Refusal("order_not_found");
                }
                if (!Arrays.asList("open", "billed").contains(status) || !Arrays.asList("open", "billed").contains(intoStatus)) {
                    throw new Refusal("order_closed");
                }
                for (State.Order side : new State.Order[] {order, into}) {
                    for (Map<String, Object> item : maps(side.doc, "items")) {
                        if (Boolean.TRUE.equals(event.get("requireUnpaid")) && !str(item, "saleId").isEmpty()) {
                            throw new Refusal("order_paid");
                        }
                    }
                }
                listOf(into.doc, "items").addAll(maps(order.doc, "items"));
                listOf(into.doc, "tickets").addAll(maps(order.doc, "tickets"));
                into.doc.put("guests", (long) (num(into.doc, "guests") + num(order.doc, "guests")));
                into.doc.put("status", "open");
                order.doc.put("items", new ArrayList<>());
                order.doc.put("tickets", new ArrayList<>());
                order.doc.put("status", "merged");
                order.doc.put("mergedInto", into.id);
                State.Table freed = RestaurantEndpoints.table(state, order.storeId, str(order.doc, "tableId"));
                if (freed != null) {
                    freed.status = "free";
                    freed.qrToken = null;
                }
                break;
            }
            default:
                throw new Refusal("unsupported_op");
        }
        return Json.obj("number", str(order.doc, "number"));
    }

    // ---- look-ups -----------------------------------------------------------------------------

    private void sales(Exchange ex) throws IOException {
        State.Register register = device(ex);
        String q = ex.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        synchronized (state) {
            for (int i = state.sales.size() - 1; i >= 0 && rows.size() < 50; i--) {
                State.Sale sale = state.sales.get(i);
                if (sale.storeId.equals(register.storeId) && !q.isEmpty()
                        && (sale.number.toLowerCase(Locale.ROOT).contains(q) || sale.id.equals(q))) {
                    rows.add(Json.parse(Json.write(saleDoc(sale))));
                }
            }
        }
        ex.replyJson(200, Json.obj("sales", rows));
    }

    /** The sale as the registers know it; a sale not taken at a register gets a document built from its record. */
    private Map<String, Object> saleDoc(State.Sale sale) {
        if (sale.doc == null) {
            sale.doc = Json.obj("id", sale.id, "number", sale.number, "storeId", sale.storeId, "registerId", null,
                    "status", sale.status, "createdAt", sale.at.toString(),
                    "businessDate", LocalDate.ofInstant(sale.at, State.ZONE).toString(),
                    "lines", new ArrayList<>(), "payments", List.of(Json.obj("method", "cash", "currency", "LAK",
                            "rate", 1, "amount", sale.total, "amountBase", sale.total)),
                    "totals", Json.obj("total", sale.total));
        }
        sale.doc.putIfAbsent("businessDate", LocalDate.ofInstant(sale.at, State.ZONE).toString());
        // What was refunded of the sale so far: the sum of its lines' refunded amounts.
        double refunded = 0;
        for (Object line : (List<?>) sale.doc.getOrDefault("lines", List.of())) {
            Object amount = ((Map<?, ?>) line).get("refundedAmount");
            refunded += amount instanceof Number ? ((Number) amount).doubleValue() : 0;
        }
        sale.doc.put("refundedTotal", refunded);
        sale.doc.put("status", sale.status);
        return sale.doc;
    }

    private void customers(Exchange ex) throws IOException {
        device(ex);
        String q = ex.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String digits = q.replaceAll("\\D", "");
        List<Object> rows = new ArrayList<>();
        synchronized (state) {
            for (State.Customer customer : state.customers) {
                if (q.isEmpty() || customer.name.toLowerCase(Locale.ROOT).contains(q)
                        || customer.code.toLowerCase(Locale.ROOT).contains(q)
                        || digits.length() >= 3 && customer.phone.replaceAll("\\D", "").contains(digits)) {
                    rows.add(customerRow(customer));
                }
            }
        }
        ex.replyJson(200, Json.obj("rows", rows));
    }

    private void shiftCash(Exchange ex) throws IOException {
        State.Register register = device(ex);
        Map<String, Object> reply;
        synchronized (state) {
            State.Shift shift = state.shift(ex.query.getOrDefault("shiftId", ""));
            if (shift == null || !register.id.equals(shift.registerId)) {
                throw new Exchange.HttpError(404, "shift_not_found");
            }
            reply = shiftCash(shift);
        }
        ex.replyJson(200, reply);
    }

    /** The cash a shift should hold: float + cash sales - cash refunds + cash in - cash out. */
    private Map<String, Object> shiftCash(State.Shift shift) {
        double cashSales = 0;
        double cashRefunds = 0;
        for (State.Sale sale : state.sales) {
            if (sale.doc != null && shift.id.equals(sale.doc.get("shiftId"))) {
                for (Map<String, Object> payment : maps(sale.doc, "payments")) {
                    if ("cash".equals(str(payment, "method"))) {
                        cashSales += amountBase(payment);
                    }
                }
            }
        }
        for (Map<String, Object> refund : state.refunds.values()) {
            if (shift.id.equals(refund.get("shiftId"))) {
                for (Map<String, Object> payment : maps(refund, "payments")) {
                    if ("cash".equals(str(payment, "method"))) {
                        cashRefunds += amountBase(payment);
                    }
                }
            }
        }
        double cashIn = 0;
        double cashOut = 0;
        for (double movement : shift.cashMovements.values()) {
            if (movement > 0) {
                cashIn += movement;
            } else {
                cashOut -= movement;
            }
        }
        double expected = shift.openingFloat + cashSales - cashRefunds + cashIn - cashOut;
        return Json.obj("shiftId", shift.id, "openingFloat", shift.openingFloat, "cashSales", cashSales,
                "cashRefunds", cashRefunds, "cashIn", cashIn, "cashOut", cashOut, "payout", 0.0, "drops", 0.0,
                "expected", expected);
    }

    // ---- JSON helpers ---------------------------------------------------------------------------

    private static double amountBase(Map<String, Object> payment) {
        double value = num(payment, "amountBase");
        return Double.isFinite(value) ? value : num(payment, "amount");
    }

    static String str(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** A number field; NaN when missing or not a number. */
    static double num(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    static Map<String, Object> map(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Map ? asMap(value) : null;
    }

    /** The objects of an array field (other entries skipped); empty when missing. */
    static List<Map<String, Object>> maps(Map<String, Object> map, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object list = map == null ? null : map.get(key);
        for (Object value : list instanceof List ? (List<?>) list : List.of()) {
            if (value instanceof Map) {
                out.add(asMap(value));
            }
        }
        return out;
    }

    /** The array field itself (created when missing, so it can be added to). */
    @SuppressWarnings("unchecked")
    static List<Object> listOf(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (!(value instanceof List)) {
            value = new ArrayList<>();
            map.put(key, value);
        }
        return (List<Object>) value;
    }

    static Map<String, Object> byId(List<Map<String, Object>> rows, String id) {
        for (Map<String, Object> row : rows) {
            if (id.equals(str(row, "id"))) {
                return row;
            }
        }
        return null;
    }

    /** A time the app sent, kept to the millisecond: the app reads times back as ss.SSS. */
    static Instant instant(String text) {
        try {
            return Instant.parse(text).truncatedTo(ChronoUnit.MILLIS);
        } catch (DateTimeParseException e) {
            return Instant.now().truncatedTo(ChronoUnit.MILLIS);
        }
    }
}
