// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sales side of the React Native register (PosReactModule): cash on delivery, e-tax invoices,
 * customer orders, appointments and their deposits, online orders and loyalty points.
 * Register (device cookie, as RegisterEndpoints):
 *   GET  /api/register/couriers                      {couriers[{id, name}]}
 *   POST /api/register/couriers {name}               adds a courier (the same name gives the one there)
 *   GET  /api/register/cod                           unremitted COD parcels of this store, by courier
 *   POST /api/register/cod/remit {userId, courierId, shipmentIds, received, method, reference, requestId, shiftId?}
 *        cash received counts in the shift's cash in
 *   GET  /api/register/etax?saleId=                  {etaxProtocol, saleId, number, total, invoice|null}
 *   POST /api/register/etax {saleId, userId, buyer{name, tin, phone?, address?}}   issues the sale's invoice
 *   GET  /api/register/orders?q=&offset=&userId=     open customer orders {orderListProtocol:1, storeId, data[]}
 *   GET  /api/register/orders?review=ID              one order to deliver {accountCheckoutProtocol:1, review, order}
 * Account (Bearer, as MainEndpoints):
 *   GET  /api/mobile/appointments/{store}[?date=]    the day's book {appointmentProtocol:1, storeId, today, appointments, staff, services}
 *   GET  /api/mobile/appointments/{store}/options?date=&staffId=&services=|appointmentId=   free slots
 *   POST /api/mobile/appointments/{store} {action create|move|status, requestId, businessDate, ...}
 *   GET  /api/mobile/appointments/{store}/deposits?appointmentId=&q=&offset=  |  ?directory=1&q=&offset=
 *   POST /api/mobile/appointments/{store}/deposits/review {action, appointmentId, customerId, accountId, amount, ...}
 *   POST /api/mobile/appointments/{store}/deposits {...review, requestId, revision, businessDate}
 *   GET  /api/mobile/appointments/{store}/providers/{id}, POST {action week|time_off|delete_time_off, ...}   a provider's hours
 *   GET  /api/mobile/cod[?status=&q=]                parcels and couriers;  POST /api/mobile/cod/{saleId}/status {status}
 *   POST /api/mobile/cod/remit {courierId, shipmentIds, received, method, reference, requestId}
 *   GET  /api/mobile/etax?q=&kind=                   invoices;  POST /api/mobile/etax {action issue_number|credit_note|retry|status}
 *   GET  /api/mobile/online-orders?view=&status=&q=&offset=;  POST /api/mobile/online-orders {requestId, id, op, revision}
 *   GET|POST /api/mobile/customers/{id}/loyalty      points balance, history; adjust or redeem
 * A command sent again under the same requestId gets the first answer back (applied).
 */
public final class SalesEndpoints implements Endpoints {
    private static final Pattern APPOINTMENTS = Pattern.compile("/api/mobile/appointments/([A-Za-z0-9-]+)(/options|/deposits|/deposits/review)?");
    private static final Pattern PROVIDER = Pattern.compile("/api/mobile/appointments/([A-Za-z0-9-]+)/providers/([A-Za-z0-9-]+)");
    private static final Pattern COD_STATUS = Pattern.compile("/api/mobile/cod/([A-Za-z0-9-]+)/status");
    private static final Pattern LOYALTY = Pattern.compile("/api/mobile/customers/([A-Za-z0-9-]+)/loyalty");
    private static final Pattern UUID_TEXT = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    /** The shop's booking terms; a booking is made against this revision. */
    public static final String TERMS_REVISION = "terms-1";
    /** Booking hours (local time) and slot length in minutes. */
    private static final int OPENS = 9, CLOSES = 18, SLOT = 30;

    public final State state;
    private final RegisterEndpoints register;
    private final MainEndpoints main;
    /** Delivery companies: {id, name}. */
    public final List<Map<String, Object>> couriers = new ArrayList<>();
    /** COD parcel state by sale id: {status pending|delivered|returned, remitId}. */
    public final Map<String, Map<String, Object>> parcels = new LinkedHashMap<>();
    /** Courier remittances taken, by id. */
    public final Map<String, Map<String, Object>> remits = new LinkedHashMap<>();
    /** E-tax documents (invoices and credit notes), by id. */
    public final Map<String, Map<String, Object>> etax = new LinkedHashMap<>();
    /** Customer orders: {id, number, storeId, customerId, customerName, taxExempt, depositPaid, total, lines}. */
    public final List<Map<String, Object>> customerOrders = new ArrayList<>();
    /** Bookable services: {id, productId, name, minutes, price}. */
    public final List<Map<String, Object>> services = new ArrayList<>();
    /** Appointment deposits taken or refunded, by id. */
    public final Map<String, Map<String, Object>> deposits = new LinkedHashMap<>();
    /** Online order details the order record lacks, by order id: number, channel, customerName, paid, ref, reason. */
    public final Map<String, Map<String, Object>> onlineDetails = new LinkedHashMap<>();
    /** Loyalty point movements by customer id. */
    public final Map<String, List<Map<String, Object>>> loyalty = new LinkedHashMap<>();
    /** Answers of applied commands by requestId (a resend gets the same answer). */
    public final Map<String, Map<String, Object>> applied = new LinkedHashMap<>();

    public SalesEndpoints(State state) {
        this.state = state;
        this.register = new RegisterEndpoints(state);
        this.main = new MainEndpoints(state);
        couriers.add(Json.obj("id", "f5000000-0000-4000-8000-000000000001", "name", "ອານຸສິດ ຂົນສົ່ງ"));
        couriers.add(Json.obj("id", "f5000000-0000-4000-8000-000000000002", "name", "ຮຸ່ງອາລຸນ ເອັກສະເພຣສ"));
        synchronized (state) {
            State.Product service = state.product(State.SERVICE_PRODUCT);
            String serviceProduct = service == null ? null : service.id;
            services.add(Json.obj("id", "f4000000-0000-4000-8000-000000000001", "productId", serviceProduct,
                    "name", "ຕັດຜົມ", "minutes", 30L, "price", 50000.0));
            services.add(Json.obj("id", "f4000000-0000-4000-8000-000000000002", "productId", serviceProduct,
                    "name", "ສະຜົມ", "minutes", 30L, "price", 30000.0));
            // Rice ordered by the shop on account, 20,000 paid down, waiting to be delivered.
            State.Customer debtor = state.customers.isEmpty() ? null : state.customers.get(0);
            State.Variant rice = state.variant("c2000000-0000-4000-8000-000000000003");
            if (debtor != null && rice != null && !state.stores.isEmpty()) {
                customerOrders.add(Json.obj("id", "f3000000-0000-4000-8000-000000000001", "number", "CO-0001",
                        "storeId", state.stores.get(0).id, "customerId", debtor.id, "customerName", debtor.name,
                        "taxExempt", false, "depositPaid", 20000.0, "total", 2 * rice.price,
                        "lines", new ArrayList<>(List.of(Json.obj("id", "f3100000-0000-4000-8000-000000000001",
                                "productId", rice.productId, "variantId", rice.id, "name", state.product(rice.productId).name,
                                "qty", 2.0, "unitPrice", rice.price, "modifiers", new ArrayList<>())))));
            }
            for (State.OnlineOrder order : state.onlineOrders) {
                onlineDetails.put(order.id, Json.obj("number", "WEB-" + (1001 + onlineDetails.size()), "channel", "web",
                        "customerName", "ລູກຄ້າອອນລາຍ", "paid", false, "ref", "", "reason", ""));
            }
        }
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        String path = ex.path;
        boolean get = "GET".equals(ex.method);
        boolean post = "POST".equals(ex.method);
        Matcher appointments = APPOINTMENTS.matcher(path);
        Matcher codStatus = COD_STATUS.matcher(path);
        Matcher provider = PROVIDER.matcher(path);
        Matcher points = LOYALTY.matcher(path);
        if (get && path.equals("/api/register/couriers")) {
            register.device(ex);
            synchronized (state) {
                ex.replyJson(200, Json.obj("couriers", copy(couriers)));
            }
        } else if (post && path.equals("/api/register/couriers")) {
            addCourier(ex);
        } else if (get && path.equals("/api/register/cod")) {
            State.Register till = register.device(ex);
            synchronized (state) {
                ex.replyJson(200, Json.obj("couriers", codByCourier(till.storeId)));
            }
        } else if (post && path.equals("/api/register/cod/remit")) {
            State.Register till = register.device(ex);
            Map<String, Object> body = ex.json();
            String userId = RegisterEndpoints.str(body, "userId");
            synchronized (state) {
                State.Staff staff = state.staffById(userId);
                if (staff == null || !staff.worksAt(till.storeId) || !staff.has("pos.cash_in_out")) {
                    throw new Exchange.HttpError(403, "permission_denied");
                }
                Map<String, Object> reply = remit(body, till.storeId, staff.name);
                // Cash taken during a shift goes into that shift's drawer (cash in), as a debt paid in cash does.
                State.Shift shift = state.shift(RegisterEndpoints.str(body, "shiftId"));
                if ("cash".equals(RegisterEndpoints.str(body, "method")) && shift != null && till.id.equals(shift.registerId)) {
                    shift.cashMovements.put(RegisterEndpoints.str(body, "requestId"), RegisterEndpoints.num(body, "received"));
                }
                ex.replyJson(200, reply);
            }
        } else if (get && path.equals("/api/register/etax")) {
            registerEtax(ex);
        } else if (post && path.equals("/api/register/etax")) {
            issueAtRegister(ex);
        } else if (get && path.equals("/api/register/orders")) {
            orders(ex);
        } else if (appointments.matches()) {
            String store = appointments.group(1);
            String part = appointments.group(2) == null ? "" : appointments.group(2);
            if (get && part.isEmpty()) {
                book(ex, store);
            } else if (get && part.equals("/options")) {
                options(ex, store);
            } else if (post && part.isEmpty()) {
                appointmentCommand(ex, store);
            } else if (get && part.equals("/deposits")) {
                depositData(ex, store);
            } else if (post && part.equals("/deposits/review")) {
                depositReview(ex, store);
            } else if (post && part.equals("/deposits")) {
                depositCommand(ex, store);
            } else {
                return false;
            }
        } else if (provider.matches() && (get || post)) {
            provider(ex, provider.group(1), provider.group(2), post);
        } else if (get && path.equals("/api/mobile/cod")) {
            codList(ex);
        } else if (post && path.equals("/api/mobile/cod/remit")) {
            State.User user = user(ex, "finance.manage");
            Map<String, Object> body = ex.json();
            synchronized (state) {
                String store = storeOfShipments(body);
                if (!user.canAccessStore(store)) {
                    throw new Exchange.HttpError(403, "scope_mismatch");
                }
                ex.replyJson(200, remit(body, store, user.name));
            }
        } else if (post && codStatus.matches()) {
            parcelStatus(ex, codStatus.group(1));
        } else if (get && path.equals("/api/mobile/etax")) {
            etaxList(ex);
        } else if (post && path.equals("/api/mobile/etax")) {
            etaxCommand(ex);
        } else if (get && path.equals("/api/mobile/online-orders")) {
            onlineOrders(ex);
        } else if (post && path.equals("/api/mobile/online-orders")) {
            onlineOrderCommand(ex);
        } else if (points.matches() && (get || post)) {
            loyalty(ex, points.group(1), post);
        } else {
            return false;
        }
        return true;
    }

    // ---- helpers --------------------------------------------------------------------------------

    private State.User user(Exchange ex, String permission) throws IOException {
        State.User user = main.user(ex);
        if (!user.has(permission)) {
            throw new Exchange.HttpError(403, "permission_denied");
        }
        return user;
    }

    private static List<Object> copy(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            out.add(new LinkedHashMap<>(row));
        }
        return out;
    }

    private static String uuid(Map<String, Object> body, String key) throws Exchange.HttpError {
        String value = RegisterEndpoints.str(body, key);
        if (!UUID_TEXT.matcher(value).matches()) {
            throw new Exchange.HttpError(400, "invalid_id");
        }
        return value;
    }

    private static String hex(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static LocalDate today() {
        return LocalDate.now(State.ZONE);
    }

    private static int offset(Exchange ex) throws Exchange.HttpError {
        try {
            int offset = Integer.parseInt(ex.query.getOrDefault("offset", "0"));
            if (offset < 0) {
                throw new NumberFormatException();
            }
            return offset;
        } catch (NumberFormatException e) {
            throw new Exchange.HttpError(400, "invalid_request");
        }
    }

    // ---- cash on delivery -----------------------------------------------------------------------

    private void addCourier(Exchange ex) throws IOException {
        register.device(ex);
        String name = RegisterEndpoints.str(ex.json(), "name").trim();
        if (name.isEmpty() || name.length() > 60) {
            throw new Exchange.HttpError(400, "name_required");
        }
        synchronized (state) {
            Map<String, Object> courier = null;
            for (Map<String, Object> row : couriers) {
                if (RegisterEndpoints.str(row, "name").equalsIgnoreCase(name)) {
                    courier = row;
                }
            }
            if (courier == null) {
                courier = Json.obj("id", UUID.randomUUID().toString(), "name", name);
                couriers.add(courier);
            }
            ex.replyJson(200, Json.obj("ok", true, "courier", new LinkedHashMap<>(courier), "couriers", copy(couriers)));
        }
    }

    /** The COD part of a synced sale, or null when it was not sold cash on delivery. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> cod(State.Sale sale) {
        Object cod = sale.doc == null ? null : sale.doc.get("cod");
        return cod instanceof Map ? (Map<String, Object>) cod : null;
    }

    private Map<String, Object> parcel(State.Sale sale) {
        return parcels.computeIfAbsent(sale.id, id -> Json.obj("status", "pending", "remitId", null));
    }

    /** What the courier collects for the sale: its COD payments. */
    @SuppressWarnings("unchecked")
    private static double codAmount(State.Sale sale) {
        double amount = 0;
        Object payments = sale.doc.get("payments");
        if (payments instanceof List) {
            for (Object payment : (List<Object>) payments) {
                if (payment instanceof Map && "cod".equals(((Map<String, Object>) payment).get("method"))) {
                    amount += RegisterEndpoints.num((Map<String, Object>) payment, "amountBase");
                }
            }
        }
        return amount;
    }

    private Map<String, Object> shipmentRow(State.Sale sale) {
        Map<String, Object> cod = cod(sale);
        Map<String, Object> parcel = parcel(sale);
        return Json.obj("id", sale.id, "number", sale.number, "storeId", sale.storeId, "amount", codAmount(sale),
                "courierId", cod.get("courierId"), "courierName", cod.get("courierName"), "tracking", cod.get("tracking"),
                "recipientName", cod.get("recipientName"), "recipientPhone", cod.get("recipientPhone"),
                "recipientAddress", cod.get("recipientAddress"), "status", parcel.get("status"),
                "remitted", parcel.get("remitId") != null, "createdAt", sale.at.toString());
    }

    /** Parcels still out (not remitted, not returned) of a store, grouped by courier with what each owes. */
    private List<Object> codByCourier(String storeId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> courier : couriers) {
            List<Object> rows = new ArrayList<>();
            double due = 0;
            for (State.Sale sale : state.sales) {
                Map<String, Object> cod = cod(sale);
                if (cod != null && sale.storeId.equals(storeId) && courier.get("id").equals(cod.get("courierId"))
                        && parcel(sale).get("remitId") == null && !"returned".equals(parcel(sale).get("status"))) {
                    rows.add(shipmentRow(sale));
                    due += codAmount(sale);
                }
            }
            out.add(Json.obj("id", courier.get("id"), "name", courier.get("name"), "due", due, "shipments", rows));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private String storeOfShipments(Map<String, Object> body) throws Exchange.HttpError {
        Object ids = body.get("shipmentIds");
        if (!(ids instanceof List) || ((List<Object>) ids).isEmpty()) {
            throw new Exchange.HttpError(400, "invalid_request");
        }
        State.Sale sale = state.sale(String.valueOf(((List<Object>) ids).get(0)));
        if (sale == null) {
            throw new Exchange.HttpError(404, "shipment_not_found");
        }
        return sale.storeId;
    }

    /** Takes the cash a courier brings for parcels of one store; they count as delivered and settled. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> remit(Map<String, Object> body, String storeId, String takenBy) throws IOException {
        String requestId = uuid(body, "requestId");
        if (applied.containsKey(requestId)) {
            return applied.get(requestId);
        }
        String courierId = RegisterEndpoints.str(body, "courierId");
        Object ids = body.get("shipmentIds");
        String method = RegisterEndpoints.str(body, "method");
        String reference = RegisterEndpoints.str(body, "reference").trim();
        double received = RegisterEndpoints.num(body, "received");
        if (!(ids instanceof List) || ((List<Object>) ids).isEmpty() || !Double.isFinite(received) || received < 0) {
            throw new Exchange.HttpError(400, "invalid_request");
        }
        if (!method.equals("cash") && !method.equals("transfer")) {
            throw new Exchange.HttpError(400, "invalid_method");
        }
        if (method.equals("transfer") && reference.isEmpty()) {
            throw new Exchange.HttpError(400, "reference_required");
        }
        double expected = 0;
        List<State.Sale> sales = new ArrayList<>();
        for (Object id : (List<Object>) ids) {
            State.Sale sale = state.sale(String.valueOf(id));
            Map<String, Object> cod = sale == null ? null : cod(sale);
            if (cod == null || !sale.storeId.equals(storeId) || !courierId.equals(cod.get("courierId")) || sales.contains(sale)) {
                throw new Exchange.HttpError(404, "shipment_not_found");
            }
            if (parcel(sale).get("remitId") != null || "returned".equals(parcel(sale).get("status"))) {
                throw new Exchange.HttpError(409, "shipment_settled");
            }
            sales.add(sale);
            expected += codAmount(sale);
        }
        String id = UUID.randomUUID().toString();
        Map<String, Object> record = Json.obj("id", id, "number", String.format(Locale.ROOT, "CR-%04d", remits.size() + 1),
                "storeId", storeId, "courierId", courierId, "shipmentIds", new ArrayList<>((List<Object>) ids),
                "expected", expected, "received", received, "difference", received - expected, "method", method,
                "reference", reference, "shiftId", body.get("shiftId"), "takenBy", takenBy, "at", Instant.now().toString());
        remits.put(id, record);
        for (State.Sale sale : sales) {
            parcel(sale).put("status", "delivered");
            parcel(sale).put("remitId", id);
        }
        Map<String, Object> reply = Json.obj("ok", true, "remit", record);
        applied.put(requestId, reply);
        return reply;
    }

    private void codList(Exchange ex) throws IOException {
        State.User user = user(ex, "reports.view");
        String status = ex.query.getOrDefault("status", "");
        String q = ex.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        synchronized (state) {
            List<Object> rows = new ArrayList<>();
            Map<String, Object> totals = Json.obj("pending", 0.0, "delivered", 0.0, "returned", 0.0, "remitted", 0.0);
            for (int i = state.sales.size() - 1; i >= 0; i--) {
                State.Sale sale = state.sales.get(i);
                if (cod(sale) == null || !user.canAccessStore(sale.storeId)) {
                    continue;
                }
                Map<String, Object> row = shipmentRow(sale);
                String key = Boolean.TRUE.equals(row.get("remitted")) ? "remitted" : (String) row.get("status");
                totals.put(key, (Double) totals.get(key) + codAmount(sale));
                if ((status.isEmpty() || status.equals(key)) && (q.isEmpty() || sale.number.toLowerCase(Locale.ROOT).contains(q)
                        || String.valueOf(row.get("recipientName")).toLowerCase(Locale.ROOT).contains(q))) {
                    rows.add(row);
                }
            }
            ex.replyJson(200, Json.obj("codProtocol", 1, "shipments", rows, "totals", totals, "couriers", copy(couriers)));
        }
    }

    /** pending -> delivered | returned; delivered -> returned; a remitted parcel no longer changes. */
    private void parcelStatus(Exchange ex, String saleId) throws IOException {
        State.User user = user(ex, "pos.sell");
        String status = RegisterEndpoints.str(ex.json(), "status");
        synchronized (state) {
            State.Sale sale = state.sale(saleId);
            if (sale == null || cod(sale) == null || !user.canAccessStore(sale.storeId)) {
                throw new Exchange.HttpError(404, "shipment_not_found");
            }
            Map<String, Object> parcel = parcel(sale);
            String now = (String) parcel.get("status");
            boolean allowed = parcel.get("remitId") == null && ("delivered".equals(status) && "pending".equals(now)
                    || "returned".equals(status) && !"returned".equals(now));
            if (!allowed) {
                throw new Exchange.HttpError(409, "invalid_transition");
            }
            parcel.put("status", status);
            ex.replyJson(200, Json.obj("ok", true, "id", sale.id, "status", status));
        }
    }

    // ---- e-tax ----------------------------------------------------------------------------------

    private Map<String, Object> invoiceOf(String saleId) {
        for (Map<String, Object> document : etax.values()) {
            if ("invoice".equals(document.get("kind")) && saleId.equals(document.get("saleId"))) {
                return document;
            }
        }
        return null;
    }

    private Map<String, Object> issue(State.Sale sale, Map<String, Object> buyer, String by) throws Exchange.HttpError {
        if (!state.etax) {
            throw new Exchange.HttpError(409, "feature_off");
        }
        if (invoiceOf(sale.id) != null) {
            throw new Exchange.HttpError(409, "already_issued");
        }
        if (!"completed".equals(sale.status) && !"partially_refunded".equals(sale.status)) {
            throw new Exchange.HttpError(409, "sale_not_invoiceable");
        }
        String id = UUID.randomUUID().toString();
        Map<String, Object> invoice = Json.obj("id", id, "kind", "invoice",
                "etaxNumber", String.format(Locale.ROOT, "EINV-%d-%06d", today().getYear(), etax.size() + 1),
                "saleId", sale.id, "saleNumber", sale.number, "storeId", sale.storeId, "buyer", buyer,
                "total", sale.total, "status", "issued", "issuedBy", by, "issuedAt", Instant.now().toString());
        etax.put(id, invoice);
        return invoice;
    }

    private State.Sale storeSale(State.Register till, String saleId) throws Exchange.HttpError {
        State.Sale sale = state.sale(saleId);
        if (sale == null || !sale.storeId.equals(till.storeId)) {
            throw new Exchange.HttpError(404, "sale_not_found");
        }
        return sale;
    }

    private void registerEtax(Exchange ex) throws IOException {
        State.Register till = register.device(ex);
        synchronized (state) {
            State.Sale sale = storeSale(till, ex.query.getOrDefault("saleId", ""));
            Map<String, Object> invoice = invoiceOf(sale.id);
            ex.replyJson(200, Json.obj("etaxProtocol", 1, "enabled", state.etax, "saleId", sale.id, "number", sale.number,
                    "total", sale.total, "invoice", invoice == null ? null : new LinkedHashMap<>(invoice)));
        }
    }

    @SuppressWarnings("unchecked")
    private void issueAtRegister(Exchange ex) throws IOException {
        State.Register till = register.device(ex);
        Map<String, Object> body = ex.json();
        Object raw = body.get("buyer");
        Map<String, Object> buyer = raw instanceof Map ? new LinkedHashMap<>((Map<String, Object>) raw) : null;
        if (buyer == null || RegisterEndpoints.str(buyer, "name").trim().isEmpty()) {
            throw new Exchange.HttpError(400, "etax_name_required");
        }
        if (RegisterEndpoints.str(buyer, "tin").replaceAll("[^0-9]", "").length() < 6) {
            throw new Exchange.HttpError(400, "etax_tin_invalid");
        }
        synchronized (state) {
            State.Staff staff = state.staffById(RegisterEndpoints.str(body, "userId"));
            if (staff == null || !staff.worksAt(till.storeId) || !staff.has("pos.sell")) {
                throw new Exchange.HttpError(403, "permission_denied");
            }
            State.Sale sale = storeSale(till, RegisterEndpoints.str(body, "saleId"));
            ex.replyJson(200, Json.obj("ok", true, "invoice", new LinkedHashMap<>(issue(sale, buyer, staff.name))));
        }
    }

    private void etaxList(Exchange ex) throws IOException {
        State.User user = user(ex, "reports.view");
        String q = ex.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String kind = ex.query.getOrDefault("kind", "");
        synchronized (state) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> document : etax.values()) {
                String text = (document.get("etaxNumber") + " " + document.get("saleNumber") + " "
                        + Json.write(document.get("buyer"))).toLowerCase(Locale.ROOT);
                if (user.canAccessStore((String) document.get("storeId")) && (kind.isEmpty() || kind.equals(document.get("kind")))
                        && (q.isEmpty() || text.contains(q))) {
                    rows.add(new LinkedHashMap<>(document));
                }
            }
            ex.replyJson(200, Json.obj("etaxProtocol", 1, "enabled", state.etax, "documents", rows));
        }
    }

    private void etaxCommand(Exchange ex) throws IOException {
        State.User user = user(ex, "reports.view");
        Map<String, Object> body = ex.json();
        String action = RegisterEndpoints.str(body, "action");
        synchronized (state) {
            Map<String, Object> document;
            switch (action) {
                case "issue_number": {
                    State.Sale sale = null;
                    for (State.Sale candidate : state.sales) {
                        if (candidate.number.equals(RegisterEndpoints.str(body, "saleNumber"))) {
                            sale = candidate;
                        }
                    }
                    if (sale == null || !user.canAccessStore(sale.storeId)) {
                        throw new Exchange.HttpError(404, "sale_not_found");
                    }
                    String name = RegisterEndpoints.str(body, "buyerName");
                    document = issue(sale, Json.obj("name", name.isEmpty() ? "ລູກຄ້າທົ່ວໄປ" : name,
                            "tin", RegisterEndpoints.str(body, "buyerTin")), user.name);
                    break;
                }
                case "credit_note": {
                    Map<String, Object> refund = state.refunds.get(RegisterEndpoints.str(body, "refundId"));
                    Map<String, Object> invoice = refund == null ? null : invoiceOf(RegisterEndpoints.str(refund, "saleId"));
                    if (refund == null) {
                        throw new Exchange.HttpError(404, "refund_not_found");
                    }
                    if (invoice == null) {
                        throw new Exchange.HttpError(409, "invoice_missing");
                    }
                    for (Map<String, Object> other : etax.values()) {
                        if (refund.get("id").equals(other.get("refundId"))) {
                            throw new Exchange.HttpError(409, "already_issued");
                        }
                    }
                    String id = UUID.randomUUID().toString();
                    document = Json.obj("id", id, "kind", "credit_note",
                            "etaxNumber", String.format(Locale.ROOT, "ECN-%d-%06d", today().getYear(), etax.size() + 1),
                            "saleId", invoice.get("saleId"), "saleNumber", invoice.get("saleNumber"), "storeId", invoice.get("storeId"),
                            "invoiceId", invoice.get("id"), "refundId", refund.get("id"), "buyer", invoice.get("buyer"),
                            "total", RegisterEndpoints.num(refund, "total"), "status", "issued", "issuedBy", user.name,
                            "issuedAt", Instant.now().toString());
                    etax.put(id, document);
                    break;
                }
                case "retry":
                case "status": {
                    document = etax.get(RegisterEndpoints.str(body, "id"));
                    if (document == null || !user.canAccessStore((String) document.get("storeId"))) {
                        throw new Exchange.HttpError(404, "document_not_found");
                    }
                    // Documents are accepted by the tax office when issued; only a failed one is sent again.
                    if (action.equals("retry") && !"failed".equals(document.get("status"))) {
                        throw new Exchange.HttpError(409, "not_failed");
                    }
                    document.put("status", "issued");
                    break;
                }
                default:
                    throw new Exchange.HttpError(400, "unknown_command");
            }
            ex.replyJson(200, Json.obj("ok", true, "document", new LinkedHashMap<>(document)));
        }
    }

    // ---- customer orders ------------------------------------------------------------------------

    /** An order is delivered once a synced sale names it. */
    private boolean delivered(Map<String, Object> order) {
        for (State.Sale sale : state.sales) {
            if (sale.doc != null && order.get("id").equals(sale.doc.get("customerOrderId"))) {
                return true;
            }
        }
        return false;
    }

    private static String review(Map<String, Object> order) {
        return hex(Json.write(order)).substring(0, 16);
    }

    @SuppressWarnings("unchecked")
    private void orders(Exchange ex) throws IOException {
        State.Register till = register.device(ex);
        String reviewId = ex.query.get("review");
        synchronized (state) {
            if (reviewId != null) {
                for (Map<String, Object> order : customerOrders) {
                    if (order.get("id").equals(reviewId) && till.storeId.equals(order.get("storeId"))) {
                        if (delivered(order)) {
                            throw new Exchange.HttpError(409, "order_closed");
                        }
                        ex.replyJson(200, Json.obj("accountCheckoutProtocol", 1, "review", review(order),
                                "order", Json.parse(Json.write(order))));
                        return;
                    }
                }
                throw new Exchange.HttpError(404, "order_not_found");
            }
            State.Staff staff = state.staffById(ex.query.getOrDefault("userId", ""));
            if (staff == null || !staff.worksAt(till.storeId)) {
                throw new Exchange.HttpError(403, "permission_denied");
            }
            String q = ex.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            int offset = offset(ex);
            List<Object> rows = new ArrayList<>();
            int seen = 0;
            for (Map<String, Object> order : customerOrders) {
                if (!till.storeId.equals(order.get("storeId")) || delivered(order) || !q.isEmpty()
                        && !(order.get("number") + " " + order.get("customerName")).toLowerCase(Locale.ROOT).contains(q)) {
                    continue;
                }
                if (seen++ < offset || rows.size() >= 50) {
                    continue;
                }
                Map<String, Object> row = (Map<String, Object>) Json.parse(Json.write(order));
                row.put("lineCount", (long) ((List<Object>) row.get("lines")).size());
                rows.add(row);
            }
            ex.replyJson(200, Json.obj("orderListProtocol", 1, "storeId", till.storeId, "data", rows, "total", (long) seen));
        }
    }

    // ---- appointments ---------------------------------------------------------------------------

    private State.User bookUser(Exchange ex, String store, boolean write) throws IOException {
        State.User user = user(ex, write ? "appointments.manage" : "appointments.view");
        synchronized (state) {
            if (state.store(store) == null || !user.canAccessStore(store)) {
                throw new Exchange.HttpError(403, "scope_mismatch");
            }
        }
        return user;
    }

    private static LocalDate day(String text) throws Exchange.HttpError {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw new Exchange.HttpError(400, "invalid_date");
        }
    }

    /** The booking's fields every reader relies on, filled in for bookings made elsewhere. */
    private Map<String, Object> normalized(Map<String, Object> appointment) {
        appointment.putIfAbsent("revision", "r1");
        appointment.putIfAbsent("staffId", null);
        appointment.putIfAbsent("customerId", null);
        appointment.putIfAbsent("saleId", null);
        appointment.putIfAbsent("depositAmount", 0.0);
        appointment.putIfAbsent("creditBalance", 0.0);
        appointment.putIfAbsent("minutes", (long) SLOT);
        return appointment;
    }

    private Map<String, Object> appointment(String store, String id) throws Exchange.HttpError {
        for (Map<String, Object> appointment : state.appointments) {
            if (appointment.get("id").equals(id) && store.equals(appointment.get("storeId"))) {
                return normalized(appointment);
            }
        }
        throw new Exchange.HttpError(404, "appointment_not_found");
    }

    private static LocalDate localDay(Map<String, Object> appointment) {
        return Instant.parse(RegisterEndpoints.str(appointment, "startsAt")).atZone(State.ZONE).toLocalDate();
    }

    private List<Object> staffOf(String store) {
        List<Object> staff = new ArrayList<>();
        for (State.Staff member : state.staff) {
            if (member.active && member.worksAt(store)) {
                staff.add(Json.obj("id", member.id, "name", member.name));
            }
        }
        return staff;
    }

    private void book(Exchange ex, String store) throws IOException {
        bookUser(ex, store, false);
        LocalDate day = ex.query.containsKey("date") ? day(ex.query.get("date")) : today();
        synchronized (state) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> appointment : state.appointments) {
                if (store.equals(appointment.get("storeId")) && localDay(appointment).equals(day)) {
                    rows.add(new LinkedHashMap<>(normalized(appointment)));
                }
            }
            ex.replyJson(200, Json.obj("appointmentProtocol", 1, "storeId", store, "today", today().toString(),
                    "date", day.toString(), "tz", State.ZONE.getId(), "appointments", rows, "staff", staffOf(store),
                    "services", copy(services)));
        }
    }

    private Map<String, Object> service(String id) throws Exchange.HttpError {
        for (Map<String, Object> service : services) {
            if (service.get("id").equals(id)) {
                return service;
            }
        }
        throw new Exchange.HttpError(404, "service_not_found");
    }

    /** Start times (ISO instants) on that day when the staff member is free for minutes, leaving out one booking. */
    private List<Object> slots(String store, String staffId, LocalDate day, long minutes, String except) {
        List<Object> slots = new ArrayList<>();
        for (LocalTime time = LocalTime.of(OPENS, 0); !time.plusMinutes(minutes).isAfter(LocalTime.of(CLOSES, 0));
                time = time.plusMinutes(SLOT)) {
            Instant start = day.atTime(time).atZone(State.ZONE).toInstant();
            Instant end = start.plus(minutes, ChronoUnit.MINUTES);
            boolean free = start.isAfter(Instant.now());
            for (Map<String, Object> other : state.appointments) {
                normalized(other);
                if (!store.equals(other.get("storeId")) || !staffId.equals(other.get("staffId")) || other.get("id").equals(except)
                        || List.of("cancelled", "no_show").contains(other.get("status"))) {
                    continue;
                }
                Instant otherStart = Instant.parse(RegisterEndpoints.str(other, "startsAt"));
                Instant otherEnd = otherStart.plus(((Number) other.get("minutes")).longValue(), ChronoUnit.MINUTES);
                if (start.isBefore(otherEnd) && otherStart.isBefore(end)) {
                    free = false;
                }
            }
            if (free) {
                slots.add(Json.obj("id", start.toString(), "time", time.toString()));
            }
        }
        return slots;
    }

    private void options(Exchange ex, String store) throws IOException {
        bookUser(ex, store, false);
        LocalDate day = day(ex.query.getOrDefault("date", ""));
        String staffId = ex.query.getOrDefault("staffId", "");
        synchronized (state) {
            State.Staff staff = state.staffById(staffId);
            if (staff == null || !staff.worksAt(store)) {
                throw new Exchange.HttpError(404, "staff_not_found");
            }
            List<Object> chosen = new ArrayList<>();
            long minutes = 0;
            String except = null;
            String revision = null;
            if (ex.query.containsKey("appointmentId")) {
                Map<String, Object> appointment = appointment(store, ex.query.get("appointmentId"));
                except = (String) appointment.get("id");
                revision = (String) appointment.get("revision");
                minutes = ((Number) appointment.get("minutes")).longValue();
            } else {
                for (String id : ex.query.getOrDefault("services", "").split(",")) {
                    if (!id.isEmpty()) {
                        Map<String, Object> service = service(id);
                        chosen.add(new LinkedHashMap<>(service));
                        minutes += ((Number) service.get("minutes")).longValue();
                    }
                }
                if (chosen.isEmpty()) {
                    throw new Exchange.HttpError(400, "no_services");
                }
            }
            Map<String, Object> reply = Json.obj("appointmentProtocol", 1, "storeId", store, "staffId", staffId,
                    "date", day.toString(), "termsRevision", TERMS_REVISION, "minutes", minutes,
                    "slots", slots(store, staffId, day, minutes, except), "services", chosen);
            if (revision != null) {
                reply.put("appointmentRevision", revision);
            }
            ex.replyJson(200, reply);
        }
    }

    private static String nextRevision(String revision) {
        try {
            return "r" + (Long.parseLong(revision.substring(1)) + 1);
        } catch (RuntimeException e) {
            return "r2";
        }
    }

    @SuppressWarnings("unchecked")
    private void appointmentCommand(Exchange ex, String store) throws IOException {
        bookUser(ex, store, true);
        Map<String, Object> body = ex.json();
        String requestId = uuid(body, "requestId");
        synchronized (state) {
            if (applied.containsKey(requestId)) {
                ex.replyJson(200, applied.get(requestId));
                return;
            }
            if (!today().toString().equals(RegisterEndpoints.str(body, "businessDate"))) {
                throw new Exchange.HttpError(409, "stale_document");
            }
            String action = RegisterEndpoints.str(body, "action");
            Map<String, Object> appointment;
            if (action.equals("create") || action.equals("move")) {
                if (!TERMS_REVISION.equals(RegisterEndpoints.str(body, "termsRevision"))) {
                    throw new Exchange.HttpError(409, "stale_document");
                }
                String staffId = RegisterEndpoints.str(body, "staffId");
                State.Staff staff = state.staffById(staffId);
                if (staff == null || !staff.worksAt(store)) {
                    throw new Exchange.HttpError(404, "staff_not_found");
                }
                LocalDate day = day(RegisterEndpoints.str(body, "date"));
                String startsAt = RegisterEndpoints.str(body, "startsAt");
                long minutes = 0;
                List<Object> lines = new ArrayList<>();
                double total = 0;
                if (action.equals("create")) {
                    appointment = null;
                    for (Object id : (List<Object>) body.getOrDefault("serviceIds", List.of())) {
                        Map<String, Object> service = service(String.valueOf(id));
                        minutes += ((Number) service.get("minutes")).longValue();
                        total += RegisterEndpoints.num(service, "price");
                        lines.add(Json.obj("serviceId", service.get("id"), "productId", service.get("productId"),
                                "variantId", null, "name", service.get("name"), "price", service.get("price"), "staffId", null));
                    }
                } else {
                    appointment = appointment(store, RegisterEndpoints.str(body, "appointmentId"));
                    if (!appointment.get("revision").equals(RegisterEndpoints.str(body, "appointmentRevision"))) {
                        throw new Exchange.HttpError(409, "stale_document");
                    }
                    minutes = ((Number) appointment.get("minutes")).longValue();
                }
                boolean free = false;
                for (Object slot : slots(store, staffId, day, minutes, appointment == null ? null : (String) appointment.get("id"))) {
                    free |= startsAt.equals(((Map<String, Object>) slot).get("id"));
                }
                if (!free) {
                    throw new Exchange.HttpError(409, "slot_taken");
                }
                if (appointment == null) {
                    appointment = Json.obj("id", UUID.randomUUID().toString(), "storeId", store, "startsAt", startsAt,
                            "status", "booked", "customerName", RegisterEndpoints.str(body, "name"),
                            "phone", RegisterEndpoints.str(body, "phone"), "note", RegisterEndpoints.str(body, "note"),
                            "staffId", staffId, "staffName", staff.name, "total", total, "services", lines,
                            "minutes", minutes, "revision", "r1");
                    state.appointments.add(normalized(appointment));
                } else {
                    appointment.put("startsAt", startsAt);
                    appointment.put("staffId", staffId);
                    appointment.put("staffName", staff.name);
                    appointment.put("revision", nextRevision((String) appointment.get("revision")));
                }
            } else if (action.equals("status")) {
                appointment = appointment(store, RegisterEndpoints.str(body, "appointmentId"));
                if (!appointment.get("revision").equals(RegisterEndpoints.str(body, "appointmentRevision"))) {
                    throw new Exchange.HttpError(409, "stale_document");
                }
                String to = transition(RegisterEndpoints.str(body, "statusAction"), (String) appointment.get("status"));
                appointment.put("status", to);
                if (to.equals("cancelled") || to.equals("no_show")) {
                    appointment.put("reason", RegisterEndpoints.str(body, "reason"));
                }
                String staffId = RegisterEndpoints.str(body, "staffId");
                State.Staff staff = staffId.isEmpty() ? null : state.staffById(staffId);
                if (staff != null) {
                    appointment.put("staffId", staff.id);
                    appointment.put("staffName", staff.name);
                }
                appointment.put("revision", nextRevision((String) appointment.get("revision")));
            } else {
                throw new Exchange.HttpError(400, "unknown_command");
            }
            Map<String, Object> reply = Json.obj("ok", true, "id", appointment.get("id"), "status", appointment.get("status"),
                    "revision", appointment.get("revision"), "startsAt", appointment.get("startsAt"));
            applied.put(requestId, reply);
            ex.replyJson(200, reply);
        }
    }

    /** A provider's weekly hours at the store and time off; time off holds in every store, so only someone who sees them all changes it. */
    private Map<String, Object> providerDoc(State.User user, String store, State.Staff staff) {
        List<Map<String, Object>> week = staff.hours.getOrDefault(store, List.of());
        return Json.obj("providerProtocol", 1, "storeId", store, "userId", staff.id, "name", staff.name,
                "today", today().toString(), "revision", hex(Json.write(List.of(week, staff.timeOff))),
                "canGlobal", user.seesAllStores(), "week", copy(week), "timeOff", copy(staff.timeOff));
    }

    @SuppressWarnings("unchecked")
    private void provider(Exchange ex, String store, String id, boolean post) throws IOException {
        State.User user = bookUser(ex, store, post);
        Map<String, Object> body = post ? ex.json() : null;
        synchronized (state) {
            State.Staff staff = state.staffById(id);
            if (staff == null || !staff.worksAt(store)) {
                throw new Exchange.HttpError(404, "provider_not_found");
            }
            if (!post) {
                ex.replyJson(200, providerDoc(user, store, staff));
                return;
            }
            String requestId = uuid(body, "requestId");
            if (applied.containsKey(requestId)) {
                ex.replyJson(200, applied.get(requestId));
                return;
            }
            Map<String, Object> doc = providerDoc(user, store, staff);
            if (!doc.get("revision").equals(RegisterEndpoints.str(body, "revision"))
                    || !doc.get("today").equals(RegisterEndpoints.str(body, "businessDate"))) {
                throw new Exchange.HttpError(409, "stale_document");
            }
            String action = RegisterEndpoints.str(body, "action");
            if (action.equals("week")) {
                List<Map<String, Object>> week = new ArrayList<>();
                for (Object day : RegisterEndpoints.listOf(body, "week")) {
                    Map<String, Object> row = (Map<String, Object>) day;
                    week.add(Json.obj("weekday", row.get("weekday"), "startTime", row.get("startTime"), "endTime", row.get("endTime"),
                            "validFrom", row.get("validFrom"), "validTo", row.get("validTo")));
                }
                staff.hours.put(store, week);
            } else if (!user.seesAllStores()) {
                throw new Exchange.HttpError(403, "scope_mismatch");
            } else if (action.equals("time_off")) {
                staff.timeOff.add(Json.obj("id", UUID.randomUUID().toString(), "fromDate", day(RegisterEndpoints.str(body, "fromDate")).toString(),
                        "toDate", day(RegisterEndpoints.str(body, "toDate")).toString(), "fromTime", body.get("fromTime"),
                        "toTime", body.get("toTime"), "reason", body.get("reason")));
            } else if (action.equals("delete_time_off")) {
                if (!staff.timeOff.removeIf(off -> off.get("id").equals(body.get("id")))) {
                    throw new Exchange.HttpError(404, "time_off_not_found");
                }
            } else {
                throw new Exchange.HttpError(400, "unknown_command");
            }
            Map<String, Object> reply = providerDoc(user, store, staff);
            reply.put("ok", true);
            applied.put(requestId, reply);
            ex.replyJson(200, reply);
        }
    }

    /** The booking's status after the step; a step the status does not allow is refused. */
    private static String transition(String step, String status) throws Exchange.HttpError {
        String to = null;
        boolean open = status.equals("booked") || status.equals("confirmed");
        switch (step) {
            case "confirm": to = status.equals("booked") ? "confirmed" : null; break;
            case "arrive": to = open ? "arrived" : null; break;
            case "start": to = status.equals("arrived") || open ? "in_progress" : null; break;
            case "done": to = status.equals("in_progress") || status.equals("arrived") ? "done" : null; break;
            case "no_show": to = open ? "no_show" : null; break;
            case "cancel": to = open || status.equals("arrived") ? "cancelled" : null; break;
            case "reopen": to = status.equals("cancelled") || status.equals("no_show") ? "booked" : null; break;
            default: throw new Exchange.HttpError(400, "unknown_command");
        }
        if (to == null) {
            throw new Exchange.HttpError(409, "invalid_transition");
        }
        return to;
    }

    // ---- appointment deposits -------------------------------------------------------------------

    private State.User depositUser(Exchange ex, String store) throws IOException {
        State.User user = bookUser(ex, store, true);
        if (!user.has("customers.manage") || !user.has("finance.manage")) {
            throw new Exchange.HttpError(403, "permission_denied");
        }
        return user;
    }

    /** What is left of the appointment's deposits: received minus refunded. */
    private double depositBalance(String appointmentId) {
        double balance = 0;
        for (Map<String, Object> deposit : deposits.values()) {
            if (appointmentId.equals(deposit.get("appointmentId"))) {
                balance += ("refund".equals(deposit.get("action")) ? -1 : 1) * RegisterEndpoints.num(deposit, "amount");
            }
        }
        return balance;
    }

    /** The deposit revision of an appointment: it moves with every deposit taken or refunded. */
    private String depositRevision(String appointmentId) {
        int count = 0;
        for (Map<String, Object> deposit : deposits.values()) {
            if (appointmentId.equals(deposit.get("appointmentId"))) {
                count++;
            }
        }
        return "d" + count;
    }

    private void depositData(Exchange ex, String store) throws IOException {
        depositUser(ex, store);
        String q = ex.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        int offset = offset(ex);
        synchronized (state) {
            List<Object> accounts = new ArrayList<>();
            for (State.Account account : state.accounts) {
                accounts.add(Json.obj("id", account.id, "name", account.name, "kind", account.kind));
            }
            if (ex.query.containsKey("directory")) {
                List<Object> rows = new ArrayList<>();
                int seen = 0;
                for (Map<String, Object> appointment : state.appointments) {
                    normalized(appointment);
                    if (!store.equals(appointment.get("storeId")) || !q.isEmpty()
                            && !String.valueOf(appointment.get("customerName")).toLowerCase(Locale.ROOT).contains(q)) {
                        continue;
                    }
                    if (seen++ >= offset && rows.size() < 20) {
                        String id = (String) appointment.get("id");
                        rows.add(Json.obj("appointmentId", id, "customerId", appointment.get("customerId"),
                                "customerName", appointment.get("customerName"), "startsAt", appointment.get("startsAt"),
                                "status", appointment.get("status"), "balance", depositBalance(id)));
                    }
                }
                ex.replyJson(200, Json.obj("depositProtocol", 1, "storeId", store, "data", rows, "total", (long) seen,
                        "accounts", accounts));
                return;
            }
            Map<String, Object> appointment = appointment(store, ex.query.getOrDefault("appointmentId", ""));
            String id = (String) appointment.get("id");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> deposit : deposits.values()) {
                if (id.equals(deposit.get("appointmentId"))) {
                    rows.add(new LinkedHashMap<>(deposit));
                }
            }
            List<Object> customers = new ArrayList<>();
            for (State.Customer customer : state.customers) {
                if (q.isEmpty() || (customer.name + " " + customer.phone + " " + customer.code).toLowerCase(Locale.ROOT).contains(q)) {
                    customers.add(Json.obj("id", customer.id, "name", customer.name, "phone", customer.phone));
                }
            }
            ex.replyJson(200, Json.obj("depositProtocol", 1, "storeId", store, "appointmentId", id,
                    "appointment", new LinkedHashMap<>(appointment), "revision", depositRevision(id), "date", today().toString(),
                    "balance", depositBalance(id), "deposits", rows, "customers", customers, "accounts", accounts));
        }
    }

    /** Checks a deposit command against the books and answers it as the server would record it. */
    private Map<String, Object> reviewed(String store, Map<String, Object> body) throws Exchange.HttpError {
        String action = RegisterEndpoints.str(body, "action");
        Map<String, Object> appointment = appointment(store, uuid(body, "appointmentId"));
        String customerId = uuid(body, "customerId");
        String accountId = uuid(body, "accountId");
        double amount = RegisterEndpoints.num(body, "amount");
        if (state.customer(customerId) == null) {
            throw new Exchange.HttpError(404, "customer_not_found");
        }
        if (appointment.get("customerId") != null && !customerId.equals(appointment.get("customerId"))) {
            throw new Exchange.HttpError(409, "customer_mismatch");
        }
        boolean account = false;
        for (State.Account row : state.accounts) {
            account |= row.id.equals(accountId);
        }
        if (!account) {
            throw new Exchange.HttpError(404, "account_not_found");
        }
        if (!Double.isFinite(amount) || amount <= 0) {
            throw new Exchange.HttpError(400, "amount_invalid");
        }
        Object originalId = null;
        if (action.equals("refund")) {
            Map<String, Object> original = deposits.get(uuid(body, "originalId"));
            if (original == null || !appointment.get("id").equals(original.get("appointmentId")) || !"receive".equals(original.get("action"))) {
                throw new Exchange.HttpError(404, "deposit_not_found");
            }
            if (amount > depositBalance((String) appointment.get("id")) + 0.001) {
                throw new Exchange.HttpError(409, "amount_exceeds_deposit");
            }
            originalId = original.get("id");
        } else if (!action.equals("receive")) {
            throw new Exchange.HttpError(400, "unknown_command");
        }
        return Json.obj("action", action, "appointmentId", appointment.get("id"), "customerId", customerId,
                "accountId", accountId, "amount", amount, "method", RegisterEndpoints.str(body, "method"),
                "reference", RegisterEndpoints.str(body, "reference"), "originalId", originalId,
                "revision", depositRevision((String) appointment.get("id")), "date", today().toString());
    }

    private void depositReview(Exchange ex, String store) throws IOException {
        depositUser(ex, store);
        Map<String, Object> body = ex.json();
        synchronized (state) {
            ex.replyJson(200, reviewed(store, body));
        }
    }

    private void depositCommand(Exchange ex, String store) throws IOException {
        State.User user = depositUser(ex, store);
        Map<String, Object> body = ex.json();
        String requestId = uuid(body, "requestId");
        synchronized (state) {
            if (applied.containsKey(requestId)) {
                ex.replyJson(200, applied.get(requestId));
                return;
            }
            Map<String, Object> review = reviewed(store, body);
            if (!review.get("revision").equals(RegisterEndpoints.str(body, "revision"))
                    || !review.get("date").equals(RegisterEndpoints.str(body, "businessDate"))) {
                throw new Exchange.HttpError(409, "stale_document");
            }
            String id = UUID.randomUUID().toString();
            Map<String, Object> deposit = Json.obj("id", id, "number", String.format(Locale.ROOT, "DP-%04d", deposits.size() + 1),
                    "appointmentId", review.get("appointmentId"), "customerId", review.get("customerId"),
                    "accountId", review.get("accountId"), "action", review.get("action"), "amount", review.get("amount"),
                    "method", review.get("method"), "reference", review.get("reference"), "originalId", review.get("originalId"),
                    "by", user.name, "at", Instant.now().toString());
            deposits.put(id, deposit);
            Map<String, Object> appointment = appointment(store, (String) review.get("appointmentId"));
            State.Customer customer = state.customer((String) review.get("customerId"));
            double balance = depositBalance((String) appointment.get("id"));
            // The register takes what is left of the deposit off the bill at checkout.
            appointment.put("customerId", customer.id);
            appointment.put("customerName", customer.name);
            appointment.put("depositAmount", balance);
            appointment.put("creditBalance", balance);
            Map<String, Object> reply = Json.obj("ok", true, "id", id, "appointmentId", appointment.get("id"),
                    "number", deposit.get("number"), "balance", balance);
            applied.put(requestId, reply);
            ex.replyJson(200, reply);
        }
    }

    // ---- online orders --------------------------------------------------------------------------

    private Map<String, Object> details(State.OnlineOrder order) {
        return onlineDetails.computeIfAbsent(order.id, id -> Json.obj("number", "WEB-" + (1001 + onlineDetails.size()),
                "channel", "web", "customerName", "", "paid", false, "ref", "", "reason", ""));
    }

    private String revision(State.OnlineOrder order) {
        Map<String, Object> details = details(order);
        return hex(order.id + "|" + order.status + "|" + details.get("paid") + "|" + details.get("ref") + "|" + details.get("reason"));
    }

    private Map<String, Object> onlineRow(State.OnlineOrder order) {
        Map<String, Object> row = Json.obj("id", order.id, "storeId", order.storeId, "status", order.status,
                "total", order.total, "revision", revision(order));
        row.putAll(details(order));
        return row;
    }

    private State.User onlineUser(Exchange ex) throws IOException {
        State.User user = user(ex, "orders.manage");
        if (!state.onlineStore) {
            throw new Exchange.HttpError(409, "feature_off");
        }
        return user;
    }

    private void onlineOrders(Exchange ex) throws IOException {
        State.User user = onlineUser(ex);
        String view = ex.query.getOrDefault("view", "open");
        String status = ex.query.getOrDefault("status", "");
        String q = ex.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        int offset = offset(ex);
        synchronized (state) {
            List<Object> rows = new ArrayList<>();
            int seen = 0;
            for (State.OnlineOrder order : state.onlineOrders) {
                Map<String, Object> row = onlineRow(order);
                boolean open = List.of("new", "accepted", "ready").contains(order.status);
                if (!user.canAccessStore(order.storeId) || view.equals("open") && !open
                        || !status.isEmpty() && !status.equals(order.status) || !q.isEmpty()
                        && !(row.get("number") + " " + row.get("customerName")).toLowerCase(Locale.ROOT).contains(q)) {
                    continue;
                }
                if (seen++ >= offset && rows.size() < 50) {
                    rows.add(row);
                }
            }
            ex.replyJson(200, Json.obj("onlineOrderProtocol", 1, "orders", rows, "total", (long) seen));
        }
    }

    private void onlineOrderCommand(Exchange ex) throws IOException {
        State.User user = onlineUser(ex);
        Map<String, Object> body = ex.json();
        String requestId = uuid(body, "requestId");
        synchronized (state) {
            if (applied.containsKey(requestId)) {
                ex.replyJson(200, applied.get(requestId));
                return;
            }
            State.OnlineOrder order = null;
            for (State.OnlineOrder candidate : state.onlineOrders) {
                if (candidate.id.equals(RegisterEndpoints.str(body, "id"))) {
                    order = candidate;
                }
            }
            if (order == null || !user.canAccessStore(order.storeId)) {
                throw new Exchange.HttpError(404, "order_not_found");
            }
            if (!revision(order).equals(RegisterEndpoints.str(body, "revision"))) {
                throw new Exchange.HttpError(409, "stale_document");
            }
            Map<String, Object> details = details(order);
            String op = RegisterEndpoints.str(body, "op");
            String to = null;
            switch (op) {
                case "accept": to = order.status.equals("new") ? "accepted" : null; break;
                case "ready": to = order.status.equals("accepted") ? "ready" : null; break;
                case "done": to = order.status.equals("ready") ? "done" : null; break;
                case "cancelled": to = List.of("new", "accepted", "ready").contains(order.status) ? "cancelled" : null; break;
                case "paid": to = !order.status.equals("cancelled") && !Boolean.TRUE.equals(details.get("paid")) ? order.status : null; break;
                default: throw new Exchange.HttpError(400, "unknown_command");
            }
            if (to == null) {
                throw new Exchange.HttpError(409, "invalid_transition");
            }
            order.status = to;
            if (op.equals("cancelled")) {
                details.put("reason", RegisterEndpoints.str(body, "reason"));
            }
            if (op.equals("paid")) {
                details.put("paid", true);
                details.put("ref", RegisterEndpoints.str(body, "ref"));
            }
            Map<String, Object> reply = Json.obj("ok", true, "id", order.id, "status", order.status, "revision", revision(order));
            applied.put(requestId, reply);
            ex.replyJson(200, reply);
        }
    }

    // ---- loyalty points -------------------------------------------------------------------------

    private void loyalty(Exchange ex, String customerId, boolean post) throws IOException {
        State.User user = user(ex, post ? "customers.manage" : "customers.view");
        Map<String, Object> body = post ? ex.json() : null;
        synchronized (state) {
            State.Customer customer = state.customer(customerId);
            if (customer == null) {
                throw new Exchange.HttpError(404, "customer_not_found");
            }
            List<Map<String, Object>> history = loyalty.computeIfAbsent(customer.id, id -> new ArrayList<>());
            String revision = "p" + history.size();
            if (!post) {
                List<Object> rows = copy(history);
                ex.replyJson(200, Json.obj("loyaltyProtocol", 1, "customerId", customer.id, "name", customer.name,
                        "balance", customer.points, "revision", revision, "history", rows));
                return;
            }
            String requestId = uuid(body, "requestId");
            if (applied.containsKey(requestId)) {
                ex.replyJson(200, applied.get(requestId));
                return;
            }
            if (!revision.equals(RegisterEndpoints.str(body, "revision"))) {
                throw new Exchange.HttpError(409, "stale_document");
            }
            String action = RegisterEndpoints.str(body, "action");
            double points = RegisterEndpoints.num(body, "points");
            String reason = RegisterEndpoints.str(body, "reason").trim();
            if (points != Math.rint(points) || points == 0 || reason.isEmpty()) {
                throw new Exchange.HttpError(400, "invalid_request");
            }
            double change;
            if (action.equals("adjust")) {
                change = points;
            } else if (action.equals("redeem")) {
                change = -points;
            } else {
                throw new Exchange.HttpError(400, "unknown_command");
            }
            if (points < 0 && action.equals("redeem") || customer.points + change < 0) {
                throw new Exchange.HttpError(409, "invalid_points");
            }
            customer.points += change;
            history.add(Json.obj("id", UUID.randomUUID().toString(), "action", action, "points", change,
                    "balance", customer.points, "reason", reason, "storeId", body.get("storeId"), "by", user.name,
                    "at", Instant.now().toString()));
            Map<String, Object> reply = Json.obj("ok", true, "customerId", customer.id, "balance", customer.points,
                    "revision", "p" + history.size());
            applied.put(requestId, reply);
            ex.replyJson(200, reply);
        }
    }
}
