// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The back office's admin endpoints that PosReactModule's management calls reach (https://pos.example,
 * Bearer token). Each data call answers a document with its protocol number, the shop's business
 * date and revisions (a SHA-256 of what the record holds, so an edit made against an older copy is
 * refused with 409 stale_document); each write carries a requestId and is answered once: a resend
 * of a finished request gets the same answer again, a cancelled one 409 request_cancelled.
 *   GET  /api/mobile/settings/admin, POST {action, ...}        shop settings, taxes, currencies (settings.manage)
 *   POST /api/mobile/settings/logo-image {image}               stores the shop's logo (settings.manage)
 *   GET  /api/mobile/staff/admin?q=&offset= | ?id=, POST      staff, roles, PINs and passwords (staff.manage)
 *   GET  /api/mobile/services/admin, POST                      services, assignments, commissions (staff.manage)
 *   GET  /api/mobile/branches/admin, POST                      stores, registers, pairing codes, devices (stores.manage)
 *   GET  /api/mobile/security[?request=ID], POST               the account's password, second step, sessions
 *   GET  /api/mobile/requests/{id}, POST {operation, storeId}  state of a write request; POST cancels it
 *   GET  /api/mobile/po-approvals, POST                        draft purchase orders awaiting a decision
 *   GET  /api/mobile/stock/review?store=&q=&offset=[&variant=], POST {storeId, lines}   stock count review
 *   POST /api/mobile/stock/batch {countProtocol:1, requestId, revision, ...}             a reviewed count
 *   POST /api/mobile/images {image}                            a product photo (products.manage)
 *   GET  /uploads/{shop}/{name}                                 an uploaded image
 *   GET  /api/mobile/integrations, POST {action enable|disable|update, id, revision, requestId}   (settings.manage)
 *   GET  /api/mobile/vans/onboard, POST                        a new van (with its register) of a store
 *   GET  /api/mobile/vans/{id}/admin, POST                     the van's vehicle and routes
 *   GET  /api/mobile/vans/{id}/admin/customers?q=&offset=, POST {ids}   customers a route may stop at
 *   POST /api/mobile/vans/{id}/approval                        approves or rejects a van's load request
 *   POST /api/mobile/vans/{id}/remit_post {accountId, ...}     books the van's counted cash into an account
 *   POST /api/register/returns {userId, customerId, routeId, reason, resolution, note, lines}   (device cookie)
 *        a van stop's return valued at the stop's prices, with its review hash (the return itself comes by sync)
 * (VanEndpoints answers GET /api/mobile/vans/{id}, its command state coming from vanCommands here.)
 * Without the permission a call needs: 403 {"error":"forbidden"}. Admin writes are limited to
 * writesPerMinute per session (429 rate_limited beyond).
 */
public final class AdminEndpoints implements Endpoints {
    private static final Pattern REQUEST = Pattern.compile("/api/mobile/requests/([A-Za-z0-9-]+)");
    private static final Pattern VAN = Pattern.compile("/api/mobile/vans/([A-Za-z0-9-]+)/(admin|admin/customers|approval|remit_post)");
    /** Every permission a role may hold. */
    static final List<String> PERMISSIONS = List.of("pos.sell", "shift.open", "shift.close", "pos.cash_in_out",
            "pos.refund", "pos.reprint", "pos.void_line", "customers.view", "customers.manage", "reports.view",
            "products.view", "products.manage", "inventory.view", "inventory.manage", "cost.view", "staff.manage",
            "settings.manage", "stores.manage", "finance.manage", "procurement.approve", "billing.manage");

    public final State state;
    private final MainEndpoints main;
    private final RegisterEndpoints register;
    /** Finished write requests: requestId to the answer given. */
    public final Map<String, Map<String, Object>> done = new LinkedHashMap<>();
    /** Write requests cancelled before they arrived (their later arrival is refused). */
    public final Set<String> cancelled = new HashSet<>();
    /** Settings sections other than the shop's name and time clock (kept in State). */
    public final Map<String, Map<String, Object>> settings = new LinkedHashMap<>();
    public final Set<String> inactiveTaxes = new HashSet<>();
    /** Currencies: code, isBase, active, acceptCash, rate (text; null when unset). */
    public final List<Map<String, Object>> currencies = new ArrayList<>();
    /** Roles: id, key, name, permissions, maxDiscountPct, system. */
    public final List<Map<String, Object>> roles = new ArrayList<>();
    public final Map<String, String> staffEmail = new LinkedHashMap<>();
    public final Map<String, Double> commissionPct = new LinkedHashMap<>();
    /** Services: id, name, active, variantId, price, durationMin, bufferMin, restricted, assignments, commissionPct. */
    public final List<Map<String, Object>> services = new ArrayList<>();
    /** Commission rules: id, userId, target, kind, value, active. */
    public final List<Map<String, Object>> rules = new ArrayList<>();
    /** Stores' kind (branch/warehouse) and whether they trade. */
    public final Map<String, String> storeKind = new LinkedHashMap<>();
    public final Set<String> closedStores = new HashSet<>();
    /** Second-step codes being set up (user id to the code the authenticator shows). */
    public final Map<String, String> mfaSetup = new LinkedHashMap<>();
    /** The shop requires a second sign-in step of everyone. */
    public boolean mfaRequired;
    public int writesPerMinute = 60;
    /** Vans' seller, notes and home warehouse (when not their store), and routes' plan: frequency, active, anchorDate, monthWeek, notes. */
    public final Map<String, String> vanSeller = new LinkedHashMap<>();
    public final Map<String, String> vanNotes = new LinkedHashMap<>();
    public final Map<String, String> vanHome = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> routePlan = new LinkedHashMap<>();
    /** Remittances booked into a money account (remit request id to account id). */
    public final Map<String, String> postedRemits = new LinkedHashMap<>();
    private final Map<String, List<Instant>> writes = new LinkedHashMap<>();

    public AdminEndpoints(State state) {
        this.state = state;
        this.main = new MainEndpoints(state);
        this.register = new RegisterEndpoints(state);
        settings.put("general", Json.obj("preset", "retail", "timezone", State.ZONE.getId(), "taxId", ""));
        settings.put("taxMode", Json.obj("priceMode", "inclusive", "taxMethod", "order"));
        settings.put("receipt", Json.obj("header", "", "footer", "ຂອບໃຈ", "rounding", 100.0, "roundingMode", "nearest"));
        settings.put("bcel", Json.obj("enabled", false, "merchantId", "", "mcc", 5411L, "expireMinutes", 15L));
        settings.put("reports", Json.obj("daily", false, "monthly", false, "hour", 20L, "emails", new ArrayList<>()));
        settings.put("online", Json.obj("enabled", false, "pickup", false, "delivery", false, "bcel", false,
                "courier", false, "storeId", null, "deliveryVariantId", null, "deliveryFee", 0.0, "minOrder", 0.0,
                "couriers", new ArrayList<>(), "note", "", "courierNote", ""));
        settings.put("logo", Json.obj("url", null));
        currencies.add(Json.obj("code", "LAK", "isBase", true, "active", true, "acceptCash", true, "rate", "1"));
        currencies.add(Json.obj("code", "THB", "isBase", false, "active", true, "acceptCash", true, "rate", "650"));
        currencies.add(Json.obj("code", "USD", "isBase", false, "active", false, "acceptCash", false, "rate", null));
        String[][] seedRoles = {{"owner", "ເຈົ້າຂອງຮ້ານ"}, {"manager", "ຜູ້ຈັດການສາຂາ"}, {"cashier", "ພະນັກງານຂາຍ"}};
        synchronized (state) {
            for (int i = 0; i < seedRoles.length; i++) {
                List<String> permissions = new ArrayList<>();
                for (State.Staff member : state.staff) {
                    if (member.roleKey.equals(seedRoles[i][0]) && permissions.isEmpty()) {
                        permissions.addAll(member.permissions);
                    }
                }
                roles.add(Json.obj("id", "d3000000-0000-4000-8000-00000000000" + (i + 1), "key", seedRoles[i][0],
                        "name", seedRoles[i][1], "permissions", permissions, "maxDiscountPct", i == 2 ? 10.0 : 100.0,
                        "system", i == 0));
            }
        }
        services.add(Json.obj("id", "c9000000-0000-4000-8000-000000000001", "name", "ຕັດຜົມ", "active", true,
                "variantId", "c9100000-0000-4000-8000-000000000001", "price", 50000.0, "durationMin", 30L,
                "bufferMin", 0L, "restricted", false, "assignments", new ArrayList<>(), "commissionPct", null));
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        String path = ex.path;
        boolean get = "GET".equals(ex.method);
        boolean post = "POST".equals(ex.method);
        Matcher request = REQUEST.matcher(path);
        Matcher van = VAN.matcher(path);
        if (path.equals("/api/mobile/settings/admin") && get) {
            ex.replyJson(200, settingsData(main.user(ex, "settings.manage")));
        } else if (path.equals("/api/mobile/settings/admin") && post) {
            write(ex, "settings.manage", this::settingsChange);
        } else if (path.equals("/api/mobile/integrations") && get) {
            main.user(ex, "settings.manage");
            synchronized (state) {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> integration : state.integrations) {
                    rows.add(integration(integration));
                }
                ex.replyJson(200, Json.obj("integrationProtocol", 1, "integrations", rows));
            }
        } else if (path.equals("/api/mobile/integrations") && post) {
            write(ex, "settings.manage", this::integrationChange);
        } else if (path.startsWith("/uploads/") && get) {
            byte[] bytes;
            synchronized (state) {
                bytes = state.uploads.get(path);
            }
            if (bytes == null) {
                throw new Exchange.HttpError(404, "not_found");
            }
            ex.reply(200, "image/jpeg", bytes);
        } else if (path.equals("/api/mobile/settings/logo-image") && post) {
            main.user(ex, "settings.manage");
            ex.replyJson(200, Json.obj("url", upload(ex, "logo-", ".webp")));
        } else if (path.equals("/api/mobile/images") && post) {
            main.user(ex, "products.manage");
            ex.replyJson(200, Json.obj("url", upload(ex, "product-", ".jpg")));
        } else if (path.equals("/api/mobile/staff/admin") && get) {
            ex.replyJson(200, staffData(main.user(ex, "staff.manage"), ex.query));
        } else if (path.equals("/api/mobile/staff/admin") && post) {
            write(ex, "staff.manage", this::staffChange);
        } else if (path.equals("/api/mobile/services/admin") && get) {
            ex.replyJson(200, serviceData(main.user(ex, "staff.manage")));
        } else if (path.equals("/api/mobile/services/admin") && post) {
            write(ex, "staff.manage", this::serviceChange);
        } else if (path.equals("/api/mobile/branches/admin") && get) {
            ex.replyJson(200, branchData(main.user(ex, "stores.manage")));
        } else if (path.equals("/api/mobile/branches/admin") && post) {
            write(ex, "stores.manage", this::branchChange);
        } else if (path.equals("/api/mobile/security") && get) {
            State.User user = main.user(ex);
            String id = ex.query.get("request");
            synchronized (state) {
                ex.replyJson(200, id == null ? securityData(user, ex.bearer()) : requestState(id, false));
            }
        } else if (path.equals("/api/mobile/security") && post) {
            if ("cancel_request".equals(ex.json().get("action"))) {
                main.user(ex);
                synchronized (state) {
                    ex.replyJson(200, requestState(RegisterEndpoints.str(ex.json(), "requestId"), true));
                }
            } else {
                write(ex, null, (user, body) -> securityChange(user, body, ex.bearer()));
            }
        } else if (request.matches() && (get || post)) {
            main.user(ex);
            synchronized (state) {
                ex.replyJson(200, requestState(request.group(1), post));
            }
        } else if (path.equals("/api/mobile/po-approvals") && get) {
            ex.replyJson(200, approvalData(approver(ex)));
        } else if (path.equals("/api/mobile/po-approvals") && post) {
            approver(ex);
            write(ex, null, this::approvalChange);
        } else if (path.equals("/api/mobile/stock/review") && get) {
            ex.replyJson(200, stockItems(main.user(ex, "inventory.manage"), ex.query));
        } else if (path.equals("/api/mobile/stock/review") && post) {
            State.User user = main.user(ex, "inventory.manage");
            synchronized (state) {
                ex.replyJson(200, review(user, ex.json()));
            }
        } else if (path.equals("/api/mobile/vans/onboard") && get) {
            ex.replyJson(200, onboardData(main.user(ex, "stores.manage")));
        } else if (path.equals("/api/mobile/vans/onboard") && post) {
            write(ex, "stores.manage", this::onboard);
        } else if (van.matches() && van.group(2).equals("admin") && get) {
            State.User user = vanAdmin(ex);
            synchronized (state) {
                ex.replyJson(200, vanAdminData(user, van(user, van.group(1))));
            }
        } else if (van.matches() && van.group(2).equals("admin") && post) {
            write(ex, "inventory.view", (user, body) -> vanAdminChange(user, van(user, van.group(1)), body));
        } else if (van.matches() && van.group(2).equals("admin/customers") && (get || post)) {
            State.User user = vanAdmin(ex);
            synchronized (state) {
                ex.replyJson(200, directory(van(user, van.group(1)), post ? RegisterEndpoints.listOf(ex.json(), "ids") : null,
                        ex.query.getOrDefault("q", ""), ((Long) parse(ex.query.get("offset"))).intValue()));
            }
        } else if (van.matches() && van.group(2).equals("approval") && post) {
            write(ex, "inventory.view", (user, body) -> approveLoad(user, van(user, van.group(1)), body));
        } else if (van.matches() && post) {
            write(ex, "finance.manage", (user, body) -> postRemit(van(user, van.group(1)), body));
        } else if (path.equals("/api/register/returns") && post) {
            State.Register till = register.device(ex);
            synchronized (state) {
                ex.replyJson(200, returnReview(till, ex.json()));
            }
        } else if (path.equals("/api/mobile/stock/batch") && post && Long.valueOf(1).equals(ex.json().get("countProtocol"))) {
            write(ex, "inventory.manage", this::countCommit);
        } else {
            return false;
        }
        return true;
    }

    // ---- shared rules ---------------------------------------------------------------------------

    /** A write: the answer of a finished request again, or the change applied once under the state lock. */
    interface Change {
        Map<String, Object> apply(State.User user, Map<String, Object> body) throws IOException;
    }

    private void write(Exchange ex, String permission, Change change) throws IOException {
        State.User user = permission == null ? main.user(ex) : main.user(ex, permission);
        Map<String, Object> body = ex.json();
        String requestId = RegisterEndpoints.str(body, "requestId");
        Map<String, Object> reply;
        synchronized (state) {
            if (cancelled.contains(requestId)) {
                throw new Exchange.HttpError(409, "request_cancelled");
            }
            reply = done.get(requestId);
            if (reply == null) {
                List<Instant> recent = writes.computeIfAbsent(ex.bearer(), token -> new ArrayList<>());
                recent.removeIf(at -> at.isBefore(Instant.now().minus(1, ChronoUnit.MINUTES)));
                if (recent.size() >= writesPerMinute) {
                    throw new Exchange.HttpError(429, "rate_limited", "ລໍຖ້າຈັກໜ່ອຍແລ້ວລອງໃໝ່");
                }
                recent.add(Instant.now());
                reply = change.apply(user, body);
                if (!requestId.isEmpty()) {
                    done.put(requestId, reply);
                }
            }
        }
        ex.replyJson(200, reply);
    }

    /** What became of a write request: complete (with its answer), cancelled or missing; cancel=true cancels a missing one. */
    private Map<String, Object> requestState(String requestId, boolean cancel) {
        Map<String, Object> result = done.get(requestId);
        if (result != null) {
            return Json.obj("state", "complete", "result", result);
        }
        if (cancel) {
            cancelled.add(requestId);
        }
        return Json.obj("state", cancelled.contains(requestId) ? "cancelled" : "missing");
    }

    /** The record's revision: SHA-256 (hex) of its fields as JSON. */
    public static String revision(Object... parts) {
        return MainEndpoints.sha256(Json.write(Arrays.asList(parts)).getBytes(StandardCharsets.UTF_8));
    }

    public static String productRevision(State.Product product) {
        List<Object> variants = new ArrayList<>();
        for (State.Variant variant : product.variants) {
            variants.add(List.of(variant.id, variant.price, variant.cost, variant.barcode, variant.active));
        }
        return revision(product.name, product.categoryId, product.unitId, product.active, product.availableInPos, variants);
    }

    private static String today() {
        return LocalDate.now(State.ZONE).toString();
    }

    private static void current(Map<String, Object> body, String revision) throws IOException {
        if (!revision.equals(RegisterEndpoints.str(body, "revision"))) {
            throw new Exchange.HttpError(409, "stale_document", "ຂໍ້ມູນຖືກປ່ຽນແລ້ວ · ໂຫຼດໃໝ່");
        }
    }

    private static double decimal(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue()
                : value instanceof String ? Double.parseDouble((String) value) : Double.NaN;
    }

    private String upload(Exchange ex, String prefix, String suffix) throws IOException {
        return upload(state, MainEndpoints.text(ex.json(), "image"), prefix, suffix);
    }

    /** Stores a base64 image the app sent; answers its path /uploads/{shop}/{prefix}{uuid}{suffix}. */
    static String upload(State state, String image, String prefix, String suffix) throws IOException {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            throw new Exchange.HttpError(400, "invalid_image");
        }
        if (bytes.length == 0) {
            throw new Exchange.HttpError(400, "invalid_image");
        }
        String path = "/uploads/" + state.shopId + "/" + prefix + UUID.randomUUID() + suffix;
        synchronized (state) {
            state.uploads.put(path, bytes);
        }
        return path;
    }

    // ---- integrations ---------------------------------------------------------------------------

    private static Map<String, Object> integration(Map<String, Object> integration) {
        Map<String, Object> row = (Map<String, Object>) Json.parse(Json.write(integration));
        row.put("revision", revision(integration));
        return row;
    }

    /** enable, disable or update (settings: text values by name) one integration at the revision the app saw. */
    private Map<String, Object> integrationChange(State.User user, Map<String, Object> body) throws IOException {
        Map<String, Object> integration = null;
        for (Map<String, Object> row : state.integrations) {
            if (row.get("id").equals(body.get("id"))) {
                integration = row;
            }
        }
        if (integration == null) {
            throw new Exchange.HttpError(404, "integration_not_found");
        }
        current(body, revision(integration));
        String action = RegisterEndpoints.str(body, "action");
        if (action.equals("update")) {
            Map<String, Object> settings = RegisterEndpoints.map(body, "settings");
            if (settings == null) {
                throw new Exchange.HttpError(400, "invalid_request");
            }
            for (Object value : settings.values()) {
                if (!(value instanceof String) || ((String) value).length() > 500) {
                    throw new Exchange.HttpError(400, "invalid_request");
                }
            }
            ((Map<String, Object>) integration.get("settings")).putAll(settings);
        } else if (action.equals("enable") || action.equals("disable")) {
            integration.put("enabled", action.equals("enable"));
        } else {
            throw new Exchange.HttpError(400, "unknown_command");
        }
        return Json.obj("ok", true, "id", integration.get("id"), "enabled", integration.get("enabled"),
                "revision", revision(integration));
    }

    // ---- settings -------------------------------------------------------------------------------

    private Map<String, Object> section(String name) {
        Map<String, Object> section = new LinkedHashMap<>(settings.getOrDefault(name, Map.of()));
        if (name.equals("general")) {
            section.put("name", state.shopName);
        } else if (name.equals("features")) {
            section = Json.obj("values", Json.obj("timeClock", state.timeClock));
        }
        section.put("revision", revision(name, section));
        return section;
    }

    private Map<String, Object> tax(State.TaxRate rate) {
        Map<String, Object> row = Json.obj("id", rate.id, "name", rate.name, "rate", rate.rate, "isDefault", rate.isDefault,
                "active", !inactiveTaxes.contains(rate.id));
        row.put("revision", revision(row));
        return row;
    }

    private Map<String, Object> currency(Map<String, Object> currency) {
        Map<String, Object> row = new LinkedHashMap<>(currency);
        row.put("revision", revision(currency));
        return row;
    }

    private Map<String, Object> settingsData(State.User user) {
        synchronized (state) {
            Map<String, Object> reply = Json.obj("settingsAdminProtocol", 1, "date", today(),
                    "presets", List.of(Json.obj("id", "retail", "name", "ຮ້ານຂາຍຍ່ອຍ"), Json.obj("id", "restaurant", "name", "ຮ້ານອາຫານ"),
                            Json.obj("id", "service", "name", "ບໍລິການ")),
                    "canReports", user.isOwner());
            for (String name : List.of("general", "taxMode", "receipt", "bcel", "features", "reports", "online", "logo")) {
                reply.put(name, section(name));
            }
            List<Object> taxes = new ArrayList<>();
            for (State.TaxRate rate : state.taxRates) {
                taxes.add(tax(rate));
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> row : currencies) {
                rows.add(currency(row));
            }
            List<Object> branches = new ArrayList<>();
            for (State.Store store : state.stores) {
                branches.add(Json.obj("id", store.id, "name", store.name));
            }
            List<Object> feeProducts = new ArrayList<>();
            for (State.Product product : state.products) {
                feeProducts.add(Json.obj("id", product.defaultVariant().id, "name", product.name));
            }
            reply.putAll(Json.obj("taxes", taxes, "taxCatalogRevision", revision(taxes), "currencies", rows,
                    "onlineBranches", branches, "feeProducts", feeProducts));
            return reply;
        }
    }

    private Map<String, Object> settingsChange(State.User user, Map<String, Object> body) throws IOException {
        String action = RegisterEndpoints.str(body, "action");
        String id = state.shopId;
        if (!today().equals(RegisterEndpoints.str(body, "businessDate"))) {
            throw new Exchange.HttpError(409, "stale_document");
        }
        Map<String, Object> fields = new LinkedHashMap<>(body);
        for (String key : List.of("requestId", "action", "businessDate", "revision")) {
            fields.remove(key);
        }
        if (action.equals("tax_create")) {
            List<Object> taxes = new ArrayList<>();
            for (State.TaxRate rate : state.taxRates) {
                taxes.add(tax(rate));
            }
            current(body, revision(taxes));
            State.TaxRate rate = new State.TaxRate(UUID.randomUUID().toString(), RegisterEndpoints.str(body, "name"),
                    decimal(body.get("rate")), false);
            state.taxRates.add(rate);
            id = rate.id;
        } else if (action.equals("tax_update")) {
            State.TaxRate rate = null;
            for (State.TaxRate candidate : state.taxRates) {
                rate = candidate.id.equals(RegisterEndpoints.str(body, "id")) ? candidate : rate;
            }
            if (rate == null) {
                throw new Exchange.HttpError(404, "not_found");
            }
            current(body, (String) tax(rate).get("revision"));
            rate.name = RegisterEndpoints.str(body, "name");
            rate.rate = decimal(body.get("rate"));
            if (Boolean.TRUE.equals(body.get("makeDefault"))) {
                for (State.TaxRate other : state.taxRates) {
                    other.isDefault = other == rate;
                }
            }
            if (Boolean.FALSE.equals(body.get("active")) && !rate.isDefault) {
                inactiveTaxes.add(rate.id);
            } else {
                inactiveTaxes.remove(rate.id);
            }
            id = rate.id;
        } else if (action.equals("currency")) {
            Map<String, Object> row = null;
            for (Map<String, Object> candidate : currencies) {
                row = candidate.get("code").equals(body.get("code")) ? candidate : row;
            }
            if (row == null) {
                throw new Exchange.HttpError(404, "not_found");
            }
            current(body, (String) currency(row).get("revision"));
            row.putAll(Json.obj("active", body.get("active"), "acceptCash", body.get("acceptCash"), "rate", body.get("rate")));
        } else {
            String name = action.equals("tax_mode") ? "taxMode" : action;
            if (!settings.containsKey(name) && !name.equals("features")) {
                throw new Exchange.HttpError(400, "unknown_action");
            }
            current(body, (String) section(name).get("revision"));
            if (name.equals("general")) {
                state.shopName = RegisterEndpoints.str(body, "name");
                fields.remove("name");
            } else if (name.equals("features")) {
                Map<String, Object> values = RegisterEndpoints.map(body, "values");
                state.timeClock = values != null && Boolean.TRUE.equals(values.get("timeClock"));
                fields.clear();
            }
            if (!fields.isEmpty()) {
                settings.get(name).putAll(fields);
            }
        }
        return Json.obj("ok", true, "id", id);
    }

    // ---- staff ----------------------------------------------------------------------------------

    private Map<String, Object> role(String key) {
        for (Map<String, Object> role : roles) {
            if (key.equals(role.get("key")) || key.equals(role.get("id"))) {
                return role;
            }
        }
        return null;
    }

    private Map<String, Object> roleRow(Map<String, Object> role) {
        long users = 0;
        for (State.Staff member : state.staff) {
            users += member.roleKey.equals(role.get("key")) ? 1 : 0;
        }
        Map<String, Object> row = new LinkedHashMap<>(role);
        row.put("users", users);
        row.put("revision", revision(role));
        return row;
    }

    private Map<String, Object> staffRow(State.Staff member, State.User caller) {
        Map<String, Object> role = role(member.roleKey);
        Map<String, Object> row = Json.obj("id", member.id, "name", member.name, "email", staffEmail.getOrDefault(member.id, ""),
                "phone", member.phone, "roleId", role == null ? null : role.get("id"), "storeIds", new ArrayList<>(member.storeIds),
                "active", member.active, "commissionPct", commissionPct.getOrDefault(member.id, 0.0));
        row.put("revision", revision(row, member.pinEpoch));
        // Only the owner edits the owner; each member sees whether the row is their own.
        row.put("editable", !"owner".equals(member.roleKey) || caller.isOwner());
        row.put("self", member.id.equals(caller.id));
        return row;
    }

    private Map<String, Object> staffData(State.User user, Map<String, String> query) {
        synchronized (state) {
            String id = query.get("id");
            String q = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            int offset = Math.max(0, ((Long) parse(query.get("offset"))).intValue());
            List<Object> users = new ArrayList<>();
            int skipped = 0;
            for (State.Staff member : state.staff) {
                boolean match = id != null ? member.id.equals(id) : member.name.toLowerCase(Locale.ROOT).contains(q);
                if (match && (id != null || skipped++ >= offset) && users.size() < 25) {
                    users.add(staffRow(member, user));
                }
            }
            List<Object> roleRows = new ArrayList<>();
            for (Map<String, Object> role : roles) {
                roleRows.add(roleRow(role));
            }
            List<Object> stores = new ArrayList<>();
            for (State.Store store : state.stores) {
                stores.add(Json.obj("id", store.id, "name", store.name));
            }
            return Json.obj("staffAdminProtocol", 1, "date", today(), "owner", user.isOwner(),
                    "catalogRevision", revision(roles), "roles", roleRows, "permissions", PERMISSIONS, "stores", stores,
                    "canAllStores", user.seesAllStores(), "passwordMinLength", 10, "users", users);
        }
    }

    private static Object parse(String number) {
        try {
            return number == null ? 0L : Long.parseLong(number);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> staffChange(State.User user, Map<String, Object> body) throws IOException {
        String action = RegisterEndpoints.str(body, "action");
        if (!today().equals(RegisterEndpoints.str(body, "businessDate"))) {
            throw new Exchange.HttpError(409, "stale_document");
        }
        if (action.startsWith("role_")) {
            if (!user.isOwner()) {
                throw new Exchange.HttpError(403, "forbidden");
            }
            Map<String, Object> role;
            if (action.equals("role_create")) {
                if (!revision(roles).equals(RegisterEndpoints.str(body, "catalogRevision"))) {
                    throw new Exchange.HttpError(409, "stale_document");
                }
                Map<String, Object> copy = body.get("copyId") == null ? null : role(RegisterEndpoints.str(body, "copyId"));
                role = Json.obj("id", UUID.randomUUID().toString(), "key", "custom-" + (roles.size() + 1),
                        "name", RegisterEndpoints.str(body, "name"),
                        "permissions", copy == null ? new ArrayList<>() : new ArrayList<>((List<Object>) copy.get("permissions")),
                        "maxDiscountPct", copy == null ? 0.0 : copy.get("maxDiscountPct"), "system", false);
                roles.add(role);
            } else {
                role = role(RegisterEndpoints.str(body, "roleId"));
                if (role == null || "owner".equals(role.get("key"))) {
                    throw new Exchange.HttpError(404, "not_found");
                }
                current(body, (String) roleRow(role).get("revision"));
                if (action.equals("role_delete")) {
                    if ((Long) roleRow(role).get("users") > 0) {
                        throw new Exchange.HttpError(409, "role_in_use");
                    }
                    roles.remove(role);
                } else {
                    role.putAll(Json.obj("name", body.get("name"), "permissions", body.get("permissions"),
                            "maxDiscountPct", body.get("maxDiscountPct")));
                    for (State.Staff member : state.staff) {
                        if (member.roleKey.equals(role.get("key"))) {
                            member.permissions = new ArrayList<>((List<String>) (List<?>) body.get("permissions"));
                        }
                    }
                }
            }
            return Json.obj("ok", true, "id", role.get("id"));
        }
        State.Staff member;
        if (action.equals("create")) {
            if (!revision(roles).equals(RegisterEndpoints.str(body, "catalogRevision"))) {
                throw new Exchange.HttpError(409, "stale_document");
            }
            member = new State.Staff(UUID.randomUUID().toString(), "", "", "", List.of(), List.of(), "", state.newToken(6));
            state.staff.add(member);
        } else {
            member = state.staffById(RegisterEndpoints.str(body, "userId"));
            if (member == null) {
                throw new Exchange.HttpError(404, "not_found");
            }
            current(body, (String) staffRow(member, user).get("revision"));
        }
        if (action.equals("credentials")) {
            credentials(member, body);
            return Json.obj("ok", true, "id", member.id);
        }
        Map<String, Object> role = role(RegisterEndpoints.str(body, "roleId"));
        if (role == null) {
            throw new Exchange.HttpError(400, "unknown_role");
        }
        member.name = RegisterEndpoints.str(body, "name");
        member.phone = RegisterEndpoints.str(body, "phone");
        member.roleName = (String) role.get("name");
        member.roleKey = (String) role.get("key");
        member.permissions = new ArrayList<>((List<String>) (List<?>) role.get("permissions"));
        member.storeIds = new ArrayList<>((List<String>) (List<?>) body.get("storeIds"));
        staffEmail.put(member.id, RegisterEndpoints.str(body, "email"));
        if (action.equals("profile")) {
            member.active = Boolean.TRUE.equals(body.get("active"));
            commissionPct.put(member.id, decimal(body.get("commissionPct")));
        } else {
            credentials(member, body);
        }
        return Json.obj("ok", true, "id", member.id);
    }

    /** A new PIN (registers drop sign-ins made with the old one) and/or a new password of the member's account. */
    private void credentials(State.Staff member, Map<String, Object> body) throws IOException {
        String pin = RegisterEndpoints.str(body, "pin");
        if (!pin.isEmpty()) {
            member.pin = pin;
            member.pinEpoch = state.newToken(6);
            member.failedPins = 0;
        }
        String password = RegisterEndpoints.str(body, "password");
        State.User account = state.userById(member.id);
        if (!password.isEmpty() && account != null) {
            if (body.containsKey("currentPassword") && !account.password.equals(body.get("currentPassword"))) {
                throw new Exchange.HttpError(403, "wrong_password", "ລະຫັດຜ່ານປັດຈຸບັນບໍ່ຖືກ");
            }
            account.password = password;
        }
    }

    // ---- services -------------------------------------------------------------------------------

    private static Map<String, Object> withRevision(Map<String, Object> record) {
        Map<String, Object> row = new LinkedHashMap<>(record);
        row.put("revision", revision(record));
        return row;
    }

    private Map<String, Object> serviceData(State.User user) {
        synchronized (state) {
            List<Object> serviceRows = new ArrayList<>();
            for (Map<String, Object> service : services) {
                Map<String, Object> row = withRevision(service);
                row.put("commission", withRevision(Json.obj("pct", service.get("commissionPct"))));
                serviceRows.add(row);
            }
            List<Object> staffRows = new ArrayList<>();
            for (State.Staff member : state.staff) {
                staffRows.add(Json.obj("id", member.id, "name", member.name,
                        "commission", withRevision(Json.obj("pct", commissionPct.getOrDefault(member.id, 0.0)))));
            }
            List<Object> ruleRows = new ArrayList<>();
            for (Map<String, Object> rule : rules) {
                ruleRows.add(withRevision(rule));
            }
            List<Object> products = new ArrayList<>();
            for (State.Product product : state.products) {
                products.add(Json.obj("id", product.id, "name", product.name));
            }
            List<Object> categories = new ArrayList<>();
            for (State.Category category : state.categories) {
                categories.add(Json.obj("id", category.id, "name", category.name));
            }
            return Json.obj("serviceAdminProtocol", 1, "date", today(), "catalogRevision", revision(services, rules),
                    "canEditServices", user.isOwner() || user.has("products.manage"), "canCommission", user.has("finance.manage"),
                    "services", serviceRows, "staff", staffRows, "rules", ruleRows, "products", products, "categories", categories);
        }
    }

    private Map<String, Object> serviceChange(State.User user, Map<String, Object> body) throws IOException {
        String action = RegisterEndpoints.str(body, "action");
        if (!today().equals(RegisterEndpoints.str(body, "businessDate"))) {
            throw new Exchange.HttpError(409, "stale_document");
        }
        String id = RegisterEndpoints.str(body, "id");
        if (action.equals("provider_commission")) {
            String userId = RegisterEndpoints.str(body, "userId");
            current(body, revision(Json.obj("pct", commissionPct.getOrDefault(userId, 0.0))));
            commissionPct.put(userId, decimal(body.get("commissionPct")));
            return Json.obj("ok", true, "id", userId);
        }
        if (action.equals("rule_create")) {
            current(body, revision(services, rules));
            id = UUID.randomUUID().toString();
            rules.add(Json.obj("id", id, "userId", body.get("userId"), "target", body.get("target"), "kind", body.get("kind"),
                    "value", decimal(body.get("value")), "active", body.get("active")));
            return Json.obj("ok", true, "id", id);
        }
        List<Map<String, Object>> rows = action.startsWith("rule_") ? rules : services;
        Map<String, Object> row = RegisterEndpoints.byId(rows, id);
        if (row == null) {
            throw new Exchange.HttpError(404, "not_found");
        }
        if (action.equals("service_commission")) {
            current(body, revision(Json.obj("pct", row.get("commissionPct"))));
            row.put("commissionPct", body.get("commissionPct") == null ? null : decimal(body.get("commissionPct")));
        } else {
            current(body, revision(row));
            if (action.equals("rule_delete")) {
                rules.remove(row);
            } else if (action.equals("rule_update")) {
                row.putAll(Json.obj("userId", body.get("userId"), "target", body.get("target"), "kind", body.get("kind"),
                        "value", decimal(body.get("value")), "active", body.get("active")));
            } else {
                row.putAll(Json.obj("price", decimal(body.get("price")), "durationMin", body.get("durationMin"),
                        "bufferMin", body.get("bufferMin"), "restricted", body.get("restricted"), "assignments", body.get("assignments")));
            }
        }
        return Json.obj("ok", true, "id", id);
    }

    // ---- branches -------------------------------------------------------------------------------

    private Map<String, Object> storeRow(State.Store store) {
        return withRevision(Json.obj("id", store.id, "name", store.name, "code", store.code,
                "kind", storeKind.getOrDefault(store.id, "branch"), "active", !closedStores.contains(store.id),
                "serviceChargePct", store.serviceChargePct, "timezone", store.timezone));
    }

    private Map<String, Object> registerRow(State.Register register) {
        long devices = 0;
        for (State.Device device : state.devices.values()) {
            devices += device.registerId.equals(register.id) ? 1 : 0;
        }
        Map<String, Object> row = withRevision(Json.obj("id", register.id, "storeId", register.storeId, "name", register.name,
                "code", register.code, "printerKind", register.printerKind));
        row.put("devices", devices);
        return row;
    }

    private Map<String, Object> branchData(State.User user) {
        synchronized (state) {
            List<Object> stores = new ArrayList<>();
            for (State.Store store : state.stores) {
                stores.add(storeRow(store));
            }
            List<Object> registers = new ArrayList<>();
            for (State.Register register : state.registers) {
                if (user.canAccessStore(register.storeId)) {
                    registers.add(registerRow(register));
                }
            }
            return Json.obj("branchAdminProtocol", 1, "date", today(), "catalogRevision", revision(stores, registers),
                    "canCreate", user.isOwner(), "multiWarehouse", false, "stores", stores, "registers", registers);
        }
    }

    private Map<String, Object> branchChange(State.User user, Map<String, Object> body) throws IOException {
        String action = RegisterEndpoints.str(body, "action");
        if (!today().equals(RegisterEndpoints.str(body, "businessDate"))) {
            throw new Exchange.HttpError(409, "stale_document");
        }
        Map<String, Object> reply = Json.obj("ok", true);
        if (action.equals("store_create") || action.equals("register_create")) {
            List<Object> stores = new ArrayList<>();
            for (State.Store store : state.stores) {
                stores.add(storeRow(store));
            }
            List<Object> registers = new ArrayList<>();
            for (State.Register register : state.registers) {
                if (user.canAccessStore(register.storeId)) {
                    registers.add(registerRow(register));
                }
            }
            if (!revision(stores, registers).equals(RegisterEndpoints.str(body, "catalogRevision"))) {
                throw new Exchange.HttpError(409, "stale_document");
            }
        }
        if (action.equals("store_create")) {
            State.Store store = new State.Store(UUID.randomUUID().toString(), RegisterEndpoints.str(body, "name"));
            store.code = RegisterEndpoints.str(body, "code");
            store.serviceChargePct = decimal(body.get("serviceChargePct"));
            state.stores.add(store);
            storeKind.put(store.id, RegisterEndpoints.str(body, "kind"));
            Map<String, Object> first = RegisterEndpoints.map(body, "firstRegister");
            if (first != null) {
                state.registers.add(new State.Register(UUID.randomUUID().toString(), store.id,
                        RegisterEndpoints.str(first, "name"), RegisterEndpoints.str(first, "code")));
            }
            reply.put("id", store.id);
            return reply;
        }
        if (action.equals("store_update")) {
            State.Store store = state.store(RegisterEndpoints.str(body, "id"));
            if (store == null) {
                throw new Exchange.HttpError(404, "not_found");
            }
            current(body, (String) storeRow(store).get("revision"));
            store.name = RegisterEndpoints.str(body, "name");
            store.code = RegisterEndpoints.str(body, "code");
            store.serviceChargePct = decimal(body.get("serviceChargePct"));
            if (Boolean.FALSE.equals(body.get("active"))) {
                closedStores.add(store.id);
            } else {
                closedStores.remove(store.id);
            }
            reply.put("id", store.id);
            return reply;
        }
        if (action.equals("register_create")) {
            String storeId = RegisterEndpoints.str(body, "storeId");
            if (state.store(storeId) == null || closedStores.contains(storeId)) {
                throw new Exchange.HttpError(409, "branch_inactive");
            }
            State.Register register = new State.Register(UUID.randomUUID().toString(), storeId,
                    RegisterEndpoints.str(body, "name"), RegisterEndpoints.str(body, "code"));
            state.registers.add(register);
            reply.put("id", register.id);
            return reply;
        }
        State.Register register = state.register(RegisterEndpoints.str(body, "id"));
        if (register == null || !user.canAccessStore(register.storeId)) {
            throw new Exchange.HttpError(404, "not_found");
        }
        current(body, (String) registerRow(register).get("revision"));
        reply.put("id", register.id);
        if (action.equals("register_update")) {
            register.name = RegisterEndpoints.str(body, "name");
            register.code = RegisterEndpoints.str(body, "code");
            register.printerKind = RegisterEndpoints.str(body, "printerKind");
        } else if (action.equals("pairing")) {
            if (Boolean.TRUE.equals(body.get("replaceDevice"))) {
                state.devices.values().removeIf(device -> device.registerId.equals(register.id));
            }
            String code;
            do {
                code = String.format("%06d", state.random.nextInt(1_000_000));
            } while (state.pairCodes.containsKey(code));
            state.pairCodes.put(code, new State.PairCode(code, register.id, Instant.now().plus(1, ChronoUnit.DAYS)));
            reply.put("code", code);
        } else if (action.equals("device_revoke")) {
            state.devices.values().removeIf(device -> device.registerId.equals(register.id));
        } else {
            throw new Exchange.HttpError(400, "unknown_action");
        }
        return reply;
    }

    // ---- security -------------------------------------------------------------------------------

    private static String sessionId(String token) {
        return MainEndpoints.sha256(token.getBytes(StandardCharsets.UTF_8)).substring(0, 32);
    }

    private Map<String, Object> securityData(State.User user, String token) {
        List<Object> sessions = new ArrayList<>();
        for (State.Session session : state.sessions.values()) {
            if (session.userId.equals(user.id)) {
                sessions.add(Json.obj("id", sessionId(session.token), "device", session.device,
                        "createdAt", session.createdAt.toString(), "current", session.token.equals(token)));
            }
        }
        boolean enabled = user.mfaCode != null;
        return Json.obj("securityProtocol", 1,
                "revision", revision(user.id, MainEndpoints.sha256(user.password.getBytes(StandardCharsets.UTF_8)), enabled,
                        mfaSetup.containsKey(user.id), mfaRequired, sessions),
                "user", Json.obj("id", user.id, "email", user.email), "owner", user.isOwner(), "mfaEnabled", enabled,
                "mfaPending", mfaRequired && !enabled, "required", mfaRequired, "sessions", sessions,
                "currentSessionId", sessionId(token));
    }

    private void password(State.User user, Map<String, Object> body) throws IOException {
        if (!user.password.equals(body.get("password"))) {
            throw new Exchange.HttpError(403, "wrong_password", "ລະຫັດຜ່ານບໍ່ຖືກ");
        }
    }

    private void code(String expected, Map<String, Object> body) throws IOException {
        if (expected == null || !expected.equals(body.get("code"))) {
            throw new Exchange.HttpError(403, "wrong_code", "ລະຫັດຢືນຢັນບໍ່ຖືກ");
        }
    }

    private Map<String, Object> securityChange(State.User user, Map<String, Object> body, String token) throws IOException {
        current(body, (String) securityData(user, token).get("revision"));
        String action = RegisterEndpoints.str(body, "action");
        Map<String, Object> reply = Json.obj("ok", true, "action", action);
        switch (action) {
            case "begin":
                password(user, body);
                mfaSetup.put(user.id, String.format("%06d", state.random.nextInt(1_000_000)));
                byte[] secret = new byte[10];
                state.random.nextBytes(secret);
                reply.put("setup", Json.obj("uri", "otpauth://totp/Dalbeto:" + user.email + "?secret="
                        + HexFormatBase32.encode(secret) + "&issuer=Dalbeto"));
                break;
            case "enable":
                code(mfaSetup.get(user.id), body);
                user.mfaCode = mfaSetup.remove(user.id);
                break;
            case "verify":
                code(user.mfaCode, body);
                break;
            case "password": {
                password(user, body);
                String next = RegisterEndpoints.str(body, "nextPassword");
                if (next.length() < 8) {
                    throw new Exchange.HttpError(400, "password_invalid", "ລະຫັດຜ່ານສັ້ນໄປ");
                }
                user.password = next;
                break;
            }
            case "policy":
                if (!user.isOwner()) {
                    throw new Exchange.HttpError(403, "forbidden");
                }
                password(user, body);
                mfaRequired = Boolean.TRUE.equals(body.get("required"));
                break;
            case "revoke":
                if (Boolean.TRUE.equals(body.get("all"))) {
                    state.sessions.values().removeIf(session -> session.userId.equals(user.id) && !session.token.equals(token));
                } else {
                    String id = RegisterEndpoints.str(body, "sessionId");
                    if (!state.sessions.values().removeIf(session -> session.userId.equals(user.id) && sessionId(session.token).equals(id))) {
                        throw new Exchange.HttpError(404, "not_found");
                    }
                }
                break;
            case "recovery":
                password(user, body);
                code(user.mfaCode, body);
                List<Object> codes = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    codes.add(state.newToken(6));
                }
                reply.put("recoveryCodes", codes);
                break;
            case "disable":
                password(user, body);
                code(user.mfaCode, body);
                user.mfaCode = null;
                break;
            default:
                throw new Exchange.HttpError(400, "unknown_action");
        }
        return reply;
    }

    /** Base32 (RFC 4648, no padding) of an authenticator secret. */
    static final class HexFormatBase32 {
        static String encode(byte[] bytes) {
            String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
            StringBuilder out = new StringBuilder();
            int buffer = 0;
            int bits = 0;
            for (byte b : bytes) {
                buffer = buffer << 8 | b & 0xff;
                bits += 8;
                while (bits >= 5) {
                    out.append(alphabet.charAt(buffer >> bits - 5 & 31));
                    bits -= 5;
                }
            }
            if (bits > 0) {
                out.append(alphabet.charAt(buffer << 5 - bits & 31));
            }
            return out.toString();
        }
    }

    // ---- purchase order approvals ---------------------------------------------------------------

    private State.User approver(Exchange ex) throws IOException {
        State.User user = main.user(ex);
        if (!user.has("procurement.approve")) {
            throw new Exchange.HttpError(403, "forbidden", "ບໍ່ມີສິດ");
        }
        return user;
    }

    /** The approval step a draft order is at (changes when its status does). */
    private static String step(State.PurchaseOrder order) {
        return UUID.nameUUIDFromBytes((order.id + ":" + order.status).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private Map<String, Object> approvalData(State.User user) {
        synchronized (state) {
            List<Object> queue = new ArrayList<>();
            for (State.PurchaseOrder order : state.purchaseOrders) {
                if (order.status.equals("draft") && user.canAccessStore(order.storeId)) {
                    double total = 0;
                    for (State.PoLine line : order.lines) {
                        total += line.qty * line.unitCost;
                    }
                    queue.add(Json.obj("docId", order.id, "stepId", step(order), "storeId", order.storeId,
                            "number", order.number, "total", total, "canDecide", true));
                }
            }
            return Json.obj("poApprovalProtocol", 1, "queue", queue);
        }
    }

    private Map<String, Object> approvalChange(State.User user, Map<String, Object> body) throws IOException {
        State.PurchaseOrder order = state.purchaseOrder(RegisterEndpoints.str(body, "docId"));
        if (order == null || !user.canAccessStore(order.storeId)) {
            throw new Exchange.HttpError(404, "not_found");
        }
        if (!order.status.equals("draft") || !step(order).equals(body.get("stepId"))) {
            throw new Exchange.HttpError(409, "stale_document");
        }
        boolean approve = Boolean.TRUE.equals(body.get("approve"));
        order.status = approve ? "pending" : "cancelled";
        String note = RegisterEndpoints.str(body, "note");
        if (!note.isEmpty()) {
            order.note = note;
        }
        return Json.obj("ok", true, "id", order.id, "status", order.status);
    }

    // ---- vans -----------------------------------------------------------------------------------

    private State.User vanAdmin(Exchange ex) throws IOException {
        State.User user = main.user(ex, "inventory.view");
        if (!user.has("customers.manage") && !user.has("stores.manage")) {
            throw new Exchange.HttpError(403, "forbidden", "ບໍ່ມີສິດ");
        }
        return user;
    }

    private State.Van van(State.User user, String id) throws IOException {
        for (State.Van van : state.vans) {
            if (van.id.equals(id) && user.canAccessStore(van.storeId)) {
                return van;
            }
        }
        throw new Exchange.HttpError(404, "van_not_found", "ບໍ່ພົບລົດ");
    }

    private List<Object> staffRows() {
        List<Object> rows = new ArrayList<>();
        for (State.Staff member : state.staff) {
            if (member.active) {
                rows.add(Json.obj("id", member.id, "name", member.name, "storeIds", new ArrayList<>(member.storeIds)));
            }
        }
        return rows;
    }

    private List<Object> storeRows() {
        List<Object> rows = new ArrayList<>();
        for (State.Store store : state.stores) {
            rows.add(Json.obj("id", store.id, "name", store.name));
        }
        return rows;
    }

    private Map<String, Object> onboardData(State.User user) {
        synchronized (state) {
            List<Object> vans = new ArrayList<>();
            for (State.Van van : state.vans) {
                vans.add(van.id);
            }
            return Json.obj("onboardProtocol", 1, "revision", revision(vans), "date", today(),
                    "branches", storeRows(), "homes", storeRows(), "staff", staffRows());
        }
    }

    /** A new van of a store, with its own register and a pairing code for the van's device. */
    private Map<String, Object> onboard(State.User user, Map<String, Object> body) throws IOException {
        if (!onboardData(user).get("revision").equals(body.get("revision"))) {
            throw new Exchange.HttpError(409, "stale_document");
        }
        State.Store store = state.store(RegisterEndpoints.str(body, "storeId"));
        if (store == null || state.store(RegisterEndpoints.str(body, "homeId")) == null) {
            throw new Exchange.HttpError(404, "store_not_found");
        }
        int n = state.vans.size() + 1;
        State.Register till = new State.Register(UUID.randomUUID().toString(), store.id, "ລົດຂາຍ " + n, "V" + n);
        state.registers.add(till);
        State.Van van = new State.Van(UUID.randomUUID().toString(), store.id, till.id, till.name, RegisterEndpoints.str(body, "plate"));
        state.vans.add(van);
        vanHome.put(van.id, RegisterEndpoints.str(body, "homeId"));
        vanNotes.put(van.id, RegisterEndpoints.str(body, "notes"));
        if (body.get("sellerId") != null) {
            vanSeller.put(van.id, RegisterEndpoints.str(body, "sellerId"));
        }
        String code;
        do {
            code = String.format("%06d", state.random.nextInt(1_000_000));
        } while (state.pairCodes.containsKey(code));
        state.pairCodes.put(code, new State.PairCode(code, till.id, Instant.now().plus(1, ChronoUnit.DAYS)));
        return Json.obj("ok", true, "id", van.id, "registerId", till.id, "code", code);
    }

    private String vehicleRevision(State.Van van) {
        return revision(van.plate, vanHome.getOrDefault(van.id, van.storeId), vanSeller.get(van.id), vanNotes.getOrDefault(van.id, ""));
    }

    private Map<String, Object> plan(State.VanRoute route) {
        return routePlan.computeIfAbsent(route.id, id -> Json.obj("frequency", "weekly", "active", true, "anchorDate", null,
                "monthWeek", null, "notes", new LinkedHashMap<String, Object>()));
    }

    private Map<String, Object> routeRow(State.VanRoute route) {
        List<Object> stops = new ArrayList<>();
        for (String customerId : route.customerIds) {
            State.Customer customer = state.customer(customerId);
            stops.add(Json.obj("customerId", customerId, "name", customer == null ? "" : customer.name,
                    "note", RegisterEndpoints.str(RegisterEndpoints.map(plan(route), "notes"), customerId)));
        }
        Map<String, Object> row = Json.obj("id", route.id, "name", route.name, "weekdays", new ArrayList<>(route.days), "stops", stops);
        row.putAll(plan(route));
        row.remove("notes");
        row.put("revision", revision(row));
        return row;
    }

    private Map<String, Object> vanAdminData(State.User user, State.Van van) {
        List<Object> routes = new ArrayList<>();
        for (State.VanRoute route : van.routes) {
            routes.add(routeRow(route));
        }
        return Json.obj("adminProtocol", 1, "customerDirectoryProtocol", 1, "date", today(),
                "van", Json.obj("id", van.id, "name", van.name, "plate", van.plate, "homeId", vanHome.getOrDefault(van.id, van.storeId),
                        "sellerId", vanSeller.get(van.id), "notes", vanNotes.getOrDefault(van.id, "")),
                "canVehicle", user.has("stores.manage"), "canRoutes", user.has("customers.manage"),
                "vehicleRevision", vehicleRevision(van), "homes", storeRows(), "staff", staffRows(), "routes", routes);
    }

    /** The shop's customers a van's routes may stop at: by ids, or those matching q (25 a page). */
    private Map<String, Object> directory(State.Van van, List<Object> ids, String q, int offset) {
        List<Object> items = new ArrayList<>();
        int skipped = 0;
        for (State.Customer customer : state.customers) {
            boolean match = ids != null ? ids.contains(customer.id)
                    : (customer.name + " " + customer.phone + " " + customer.code).toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT))
                            && skipped++ >= offset;
            if (match && items.size() < (ids != null ? 500 : 25)) {
                items.add(Json.obj("id", customer.id, "name", customer.name, "phone", customer.phone, "code", customer.code));
            }
        }
        return Json.obj("customerDirectoryProtocol", 1, "vanId", van.id, "items", items);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> vanAdminChange(State.User user, State.Van van, Map<String, Object> body) throws IOException {
        String action = RegisterEndpoints.str(body, "action");
        if (!user.has(action.equals("vehicle") ? "stores.manage" : "customers.manage")) {
            throw new Exchange.HttpError(403, "forbidden");
        }
        if (action.equals("vehicle")) {
            current(body, vehicleRevision(van));
            van.plate = RegisterEndpoints.str(body, "plate");
            vanNotes.put(van.id, RegisterEndpoints.str(body, "notes"));
            if (body.get("homeId") != null) {
                vanHome.put(van.id, RegisterEndpoints.str(body, "homeId"));
            }
            vanSeller.put(van.id, body.get("sellerId") == null ? null : RegisterEndpoints.str(body, "sellerId"));
            return Json.obj("ok", true, "id", van.id);
        }
        String routeId = RegisterEndpoints.str(body, "routeId");
        State.VanRoute route = null;
        for (State.VanRoute candidate : van.routes) {
            route = candidate.id.equals(routeId) ? candidate : route;
        }
        if (route == null && action.equals("route_save") && "new".equals(body.get("revision"))) {
            route = new State.VanRoute(routeId, "");
            van.routes.add(route);
        } else if (route == null) {
            throw new Exchange.HttpError(404, "not_found");
        } else {
            current(body, (String) routeRow(route).get("revision"));
        }
        if (action.equals("route_save")) {
            route.name = RegisterEndpoints.str(body, "name");
            route.days.clear();
            for (Object day : RegisterEndpoints.listOf(body, "weekdays")) {
                route.days.add(((Number) day).intValue());
            }
            plan(route).putAll(Json.obj("frequency", body.get("frequency"), "active", body.get("active"),
                    "anchorDate", body.get("anchorDate"), "monthWeek", body.get("monthWeek")));
        } else {
            Map<String, Object> notes = (Map<String, Object>) plan(route).get("notes");
            route.customerIds.clear();
            notes.clear();
            for (Map<String, Object> stop : RegisterEndpoints.maps(body, "stops")) {
                State.Customer customer = state.customer(RegisterEndpoints.str(stop, "customerId"));
                if (customer == null) {
                    throw new Exchange.HttpError(404, "customer_not_found");
                }
                route.customerIds.add(customer.id);
                notes.put(customer.id, RegisterEndpoints.str(stop, "note"));
            }
        }
        return Json.obj("ok", true, "id", route.id);
    }

    static String loadRevision(Map<String, Object> request) {
        return revision(request.get("id"), request.get("status"), request.get("lines"));
    }

    /**
     * What PosReactModule's van commands (CommandProcessor) check a command against, added to the van's
     * load screen (VanEndpoints): today's date, the van's home and stock, today's stops, the cash to
     * remit and the load requests waiting for approval, with the user's rights.
     */
    public static void vanCommands(State state, State.User user, State.Van van, Map<String, Object> reply) {
        List<Object> snapshot = new ArrayList<>();
        List<Object> onVan = new ArrayList<>();
        for (State.Product product : state.products) {
            for (State.Variant variant : product.variants) {
                if (product.trackStock && variant.onHand(van.id) != 0) {
                    snapshot.add(Json.obj("variantId", variant.id, "qty", variant.onHand(van.id)));
                    onVan.add(Json.obj("id", variant.id, "tracking", "none"));
                }
            }
        }
        List<Object> stops = new ArrayList<>();
        int weekday = LocalDate.now(State.ZONE).getDayOfWeek().getValue();
        for (State.VanRoute route : van.routes) {
            for (String customerId : route.days.contains(weekday) ? route.customerIds : List.<String>of()) {
                stops.add(Json.obj("customerId", customerId, "routeId", route.id));
            }
        }
        List<Object> loads = new ArrayList<>();
        for (Map<String, Object> request : van.loadRequests) {
            if ("requested".equals(request.get("status"))) {
                List<Object> lines = new ArrayList<>();
                for (Map<String, Object> line : RegisterEndpoints.maps(request, "lines")) {
                    lines.add(Json.obj("id", line.get("variantId"), "requested", line.get("requested"), "active", true,
                            "pack", false, "tracking", "none"));
                }
                loads.add(Json.obj("id", request.get("id"), "revision", loadRevision(request), "lines", lines));
            }
        }
        List<Object> accounts = new ArrayList<>();
        for (State.Account account : state.accounts) {
            accounts.add(Json.obj("id", account.id, "name", account.name));
        }
        String today = today();
        List<Object> todays = new ArrayList<>();
        for (Map<String, Object> remit : van.remits) {
            if (today.equals(remit.get("businessDate"))) {
                todays.add(remit);
            }
        }
        RegisterEndpoints.map(reply, "van").put("homeId", van.storeId);
        reply.putAll(Json.obj("replayProtection", 1, "date", today, "canManage", user.has("inventory.manage"),
                "stockSnapshot", snapshot, "onVan", onVan, "stops", stops, "reasons", new ArrayList<>(van.reasons),
                "canRemit", user.has("finance.manage"), "remitRevision", revision(todays),
                "financeProtocol", 1, "canPostRemit", user.has("finance.manage") && !todays.isEmpty(),
                "remitPostRevision", revision(todays), "remitAccounts", accounts,
                "approvalProtocol", 1, "canApproveLoads", user.has("inventory.manage"), "canApproveOutlets", user.has("customers.manage"),
                "loadApprovals", loads, "outletApprovals", new ArrayList<>()));
    }

    private Map<String, Object> approveLoad(State.User user, State.Van van, Map<String, Object> body) throws IOException {
        if (!user.has("inventory.manage") || !"load".equals(body.get("kind"))) {
            throw new Exchange.HttpError(403, "forbidden");
        }
        Map<String, Object> request = RegisterEndpoints.byId(van.loadRequests, RegisterEndpoints.str(body, "entityId"));
        if (request == null || !"requested".equals(request.get("status"))) {
            throw new Exchange.HttpError(404, "not_found");
        }
        current(body, loadRevision(request));
        boolean approve = "approve".equals(body.get("decision"));
        for (Map<String, Object> line : RegisterEndpoints.maps(request, "lines")) {
            Map<String, Object> decided = RegisterEndpoints.byId(RegisterEndpoints.maps(body, "lines"), RegisterEndpoints.str(line, "variantId"));
            line.put("approved", approve && decided != null ? RegisterEndpoints.num(decided, "qty") : 0.0);
        }
        request.put("status", approve ? "approved" : "rejected");
        return Json.obj("ok", true, "id", request.get("id"), "status", request.get("status"));
    }

    private Map<String, Object> postRemit(State.Van van, Map<String, Object> body) throws IOException {
        Map<String, Object> remit = null;
        List<Object> todays = new ArrayList<>();
        for (Map<String, Object> candidate : van.remits) {
            if (today().equals(candidate.get("businessDate"))) {
                todays.add(candidate);
                remit = candidate;
            }
        }
        if (remit == null || postedRemits.containsKey(RegisterEndpoints.str(remit, "id"))) {
            throw new Exchange.HttpError(409, "nothing_to_post");
        }
        if (!revision(todays).equals(body.get("remitPostRevision"))) {
            throw new Exchange.HttpError(409, "stale_document");
        }
        State.Account account = null;
        for (State.Account candidate : state.accounts) {
            account = candidate.id.equals(body.get("accountId")) ? candidate : account;
        }
        if (account == null) {
            throw new Exchange.HttpError(404, "account_not_found");
        }
        account.balance += RegisterEndpoints.num(remit, "counted");
        postedRemits.put(RegisterEndpoints.str(remit, "id"), account.id);
        return Json.obj("ok", true, "id", remit.get("id"), "accountId", account.id);
    }

    /** The price a stop pays: its price list's rule for the quantity, else the variant's price. */
    private double stopPrice(State.Van van, State.VanRoute route, String customerId, State.Variant variant, double qty) {
        double price = variant.price;
        Map<String, Object> list = RegisterEndpoints.byId(van.priceLists, route.priceListIds.getOrDefault(customerId, ""));
        for (Map<String, Object> rule : list == null ? List.<Map<String, Object>>of() : RegisterEndpoints.maps(list, "rules")) {
            if (variant.id.equals(rule.get("variantId")) && qty >= RegisterEndpoints.num(rule, "minQty")) {
                price = RegisterEndpoints.num(rule, "price");
            }
        }
        return price;
    }

    private Map<String, Object> returnReview(State.Register till, Map<String, Object> body) throws IOException {
        State.Van van = state.vanOfRegister(till.id);
        if (van == null) {
            throw new Exchange.HttpError(409, "no_van");
        }
        String customerId = RegisterEndpoints.str(body, "customerId");
        State.VanRoute route = null;
        for (State.VanRoute candidate : van.routes) {
            if (candidate.id.equals(body.get("routeId")) && candidate.customerIds.contains(customerId)) {
                route = candidate;
            }
        }
        if (route == null || !List.of("damaged", "expired", "wrong", "other").contains(body.get("reason"))
                || !List.of("cash", "credit", "exchange").contains(body.get("resolution"))) {
            throw new Exchange.HttpError(400, "bad_return");
        }
        List<Object> lines = new ArrayList<>();
        java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
        for (Map<String, Object> line : RegisterEndpoints.maps(body, "lines")) {
            State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
            double qty = RegisterEndpoints.num(line, "qty");
            if (variant == null || !(qty > 0)) {
                throw new Exchange.HttpError(400, "bad_lines");
            }
            double unitPrice = stopPrice(van, route, customerId, variant, qty);
            java.math.BigDecimal total = java.math.BigDecimal.valueOf(unitPrice).multiply(java.math.BigDecimal.valueOf(qty))
                    .setScale(2, java.math.RoundingMode.HALF_UP);
            amount = amount.add(total);
            lines.add(Json.obj("variantId", variant.id, "qty", qty, "unitPrice", unitPrice, "total", total.doubleValue()));
        }
        if (lines.isEmpty()) {
            throw new Exchange.HttpError(400, "bad_lines");
        }
        Map<String, Object> review = Json.obj("storeId", till.storeId, "businessDate", today(),
                "userId", RegisterEndpoints.str(body, "userId"), "customerId", customerId, "routeId", route.id,
                "reason", body.get("reason"), "resolution", body.get("resolution"), "note", RegisterEndpoints.str(body, "note"),
                "lines", lines, "amount", amount.doubleValue());
        review.put("review", revision(till.id, review));
        review.put("returnProtocol", 1);
        return review;
    }

    // ---- stock counts ---------------------------------------------------------------------------

    private String countStore(State.User user, String storeId) throws IOException {
        if (state.store(storeId) == null || !user.canAccessStore(storeId)) {
            throw new Exchange.HttpError(403, "forbidden_store");
        }
        return storeId;
    }

    private Map<String, Object> stockItems(State.User user, Map<String, String> query) throws IOException {
        synchronized (state) {
            String storeId = countStore(user, query.getOrDefault("store", ""));
            String q = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            String only = query.getOrDefault("variant", "");
            int offset = ((Long) parse(query.get("offset"))).intValue();
            List<Object> items = new ArrayList<>();
            int seen = 0;
            for (State.Product product : state.products) {
                for (State.Variant variant : product.variants) {
                    String name = product.variants.size() > 1 ? product.name + " · " + variant.name : product.name;
                    boolean match = only.isEmpty() ? name.toLowerCase(Locale.ROOT).contains(q)
                            || variant.sku.toLowerCase(Locale.ROOT).contains(q) || variant.barcode.equals(q) : variant.id.equals(only);
                    if (product.trackStock && match && seen++ >= offset && items.size() < 50) {
                        items.add(Json.obj("id", variant.id, "name", name, "sku", variant.sku, "onHand", variant.onHand(storeId)));
                    }
                }
            }
            return Json.obj("stockCountProtocol", 1, "storeId", storeId, "date", today(), "items", items);
        }
    }

    /** The count as the server sees it: counted lines with today's stock as expected, and their revision. */
    private Map<String, Object> review(State.User user, Map<String, Object> body) throws IOException {
        String storeId = countStore(user, RegisterEndpoints.str(body, "storeId"));
        List<Object> lines = new ArrayList<>();
        for (Map<String, Object> line : RegisterEndpoints.maps(body, "lines")) {
            State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
            if (variant == null || !state.product(variant.productId).trackStock || !(RegisterEndpoints.num(line, "counted") >= 0)) {
                throw new Exchange.HttpError(400, "invalid_line");
            }
            lines.add(Json.obj("variantId", variant.id, "counted", RegisterEndpoints.num(line, "counted"),
                    "expected", variant.onHand(storeId)));
        }
        if (lines.isEmpty()) {
            throw new Exchange.HttpError(400, "lines_required");
        }
        return Json.obj("stockCountProtocol", 1, "storeId", storeId, "businessDate", today(),
                "revision", revision(storeId, today(), lines), "lines", lines);
    }

    private Map<String, Object> countCommit(State.User user, Map<String, Object> body) throws IOException {
        Map<String, Object> review = review(user, body);
        if (!review.get("revision").equals(body.get("revision"))) {
            throw new Exchange.HttpError(409, "stale_document", "ສະຕັອກປ່ຽນແລ້ວ · ກວດຄືນໃໝ່");
        }
        long changed = 0;
        String storeId = (String) review.get("storeId");
        for (Map<String, Object> line : RegisterEndpoints.maps(review, "lines")) {
            State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
            double counted = RegisterEndpoints.num(line, "counted");
            changed += variant.onHand(storeId) != counted ? 1 : 0;
            variant.stock.put(storeId, counted);
        }
        return Json.obj("ok", true, "changed", changed, "counted", (long) RegisterEndpoints.maps(review, "lines").size());
    }
}
