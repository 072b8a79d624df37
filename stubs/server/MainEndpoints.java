// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The endpoints of MainActivity's jobs (launcher dashboard, store management, self-update):
 *   GET  /api/mobile/version[?versionCode=N]            newest release, and whether N must/may update
 *   GET  /api/mobile/download/retail-app-X.Y.Z.apk      the APK of release X.Y.Z
 *   POST /api/mobile/login  {securityProtocol:1, email, password, device[, code]}   a session token
 *   POST /api/mobile/logout (Bearer)                    ends that session
 *   GET  /api/mobile/workspace (Bearer)                 the account: user, shop, stores, routes
 *   GET  /api/mobile/summary?range=today[&store=ID] (Bearer)   today's figures of a store or all
 *   POST /api/mobile/web-handoff {next} (Bearer)        a one-time web sign-in link to next
 *   GET  /api/mobile/web-login?c=CODE                   uses the link: web cookie, then next
 *   GET  /api/mobile/export (Bearer, owner)             {exportProtocol:1, filename} of the shop's export
 *   GET  /api/mobile/export/download (Bearer, owner)    that export: a zip of the shop's data as JSON files
 * Account endpoints answer 401 {"error":"unauthorized"} without a valid Bearer token.
 */
public final class MainEndpoints implements Endpoints {
    public static final String DOWNLOAD_BASE = "https://downloads.retail.example";
    private static final Pattern DOWNLOAD = Pattern.compile("/api/mobile/download/retail-app-(\\d+\\.\\d+\\.\\d+)\\.apk");
    // The web app's own paths, as RegisterActivity accepts them.
    private static final Pattern WEB_PATH = Pattern.compile("/app(/[A-Za-z0-9/_-]*)?(\\?[A-Za-z0-9=&_-]*)?");
    /** Web routes and the permission each needs (owners reach all). */
    private static final String[][] ROUTES = {
        {"/app/products", "products.view"}, {"/app/inventory", "inventory.view"},
        {"/app/reports", "reports.view"}, {"/app/staff", "staff.view"},
        {"/app/customers", "customers.view"}, {"/app/online-orders", "online_orders.view"},
        {"/app/finance", "finance.view"}, {"/app/stores", "stores.manage"},
    };
    /** Tasks this app opens itself: {title, route, native key, permission}. */
    private static final String[][] TASKS = {
        {"ສິນຄ້າ / ສະຕັອກ", "/app/products", "products", "products.view"},
        {"ລາຍງານ", "/app/reports", "reports", "reports.view"},
    };
    public static final long HANDOFF_SECONDS = 120;

    public final State state;

    public MainEndpoints(State state) {
        this.state = state;
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        String path = ex.path;
        boolean get = "GET".equals(ex.method) || "HEAD".equals(ex.method);
        boolean post = "POST".equals(ex.method);
        Matcher download = DOWNLOAD.matcher(path);
        if (get && path.equals("/api/mobile/version")) {
            version(ex);
        } else if (get && download.matches()) {
            download(ex, download.group(1));
        } else if (post && path.equals("/api/mobile/login")) {
            login(ex);
        } else if (post && path.equals("/api/mobile/logout")) {
            logout(ex);
        } else if (get && path.equals("/api/mobile/workspace")) {
            ex.replyJson(200, workspace(user(ex)));
        } else if (get && path.equals("/api/mobile/summary")) {
            summary(ex);
        } else if (post && path.equals("/api/mobile/web-handoff")) {
            handoff(ex);
        } else if (get && path.equals("/api/mobile/web-login")) {
            webLogin(ex);
        } else if (get && (path.equals("/api/mobile/export") || path.equals("/api/mobile/export/download"))) {
            export(ex, path.endsWith("/download"));
        } else {
            return false;
        }
        return true;
    }

    /** The shop's data export, for its owner only: first its name, then the zip itself. */
    private void export(Exchange ex, boolean download) throws IOException {
        State.User user = user(ex);
        if (!user.isOwner()) {
            throw new Exchange.HttpError(403, "forbidden");
        }
        String filename = "examplepos-export-" + java.time.LocalDate.now(State.ZONE) + ".zip";
        if (!download) {
            ex.replyJson(200, Json.obj("exportProtocol", 1, "filename", filename));
            return;
        }
        Map<String, Object> files = new java.util.LinkedHashMap<>();
        synchronized (state) {
            List<Object> stores = new ArrayList<>();
            for (State.Store store : state.stores) {
                stores.add(Json.obj("id", store.id, "name", store.name, "code", store.code));
            }
            List<Object> products = new ArrayList<>();
            for (State.Product product : state.products) {
                List<Object> variants = new ArrayList<>();
                for (State.Variant variant : product.variants) {
                    variants.add(Json.obj("id", variant.id, "name", variant.name, "sku", variant.sku,
                            "barcode", variant.barcode, "price", variant.price, "cost", variant.cost));
                }
                products.add(Json.obj("id", product.id, "name", product.name, "variants", variants));
            }
            List<Object> customers = new ArrayList<>();
            for (State.Customer customer : state.customers) {
                customers.add(Json.obj("id", customer.id, "code", customer.code, "name", customer.name,
                        "phone", customer.phone, "balance", customer.balance));
            }
            List<Object> sales = new ArrayList<>();
            for (State.Sale sale : state.sales) {
                sales.add(Json.obj("id", sale.id, "number", sale.number, "storeId", sale.storeId,
                        "total", sale.total, "status", sale.status, "at", sale.at.toString()));
            }
            files.put("shop.json", Json.obj("id", state.shopId, "name", state.shopName, "stores", stores));
            files.put("products.json", products);
            files.put("customers.json", customers);
            files.put("sales.json", sales);
        }
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            for (Map.Entry<String, Object> file : files.entrySet()) {
                out.putNextEntry(new java.util.zip.ZipEntry(file.getKey()));
                out.write(Json.write(file.getValue()).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        ex.reply(200, "application/zip", zip.toByteArray());
    }

    /** The signed-in account of a Bearer request; 401 without one. */
    public State.User user(Exchange ex) throws IOException {
        synchronized (state) {
            State.User user = state.userForToken(ex.bearer());
            if (user == null) {
                throw new Exchange.HttpError(401, "unauthorized");
            }
            return user;
        }
    }

    /** The signed-in account, which must hold the permission: 403 forbidden without it. */
    public State.User user(Exchange ex, String permission) throws IOException {
        State.User user = user(ex);
        if (!user.has(permission)) {
            throw new Exchange.HttpError(403, "forbidden", "ບໍ່ມີສິດ");
        }
        return user;
    }

    private void version(Exchange ex) throws IOException {
        Long installed = null;
        String raw = ex.query.get("versionCode");
        if (raw != null) {
            try {
                installed = Long.parseLong(raw);
            } catch (NumberFormatException e) {
                throw new Exchange.HttpError(400, "bad_version_code");
            }
        }
        Map<String, Object> reply;
        synchronized (state) {
            State.Release latest = state.latestRelease();
            if (latest == null) {
                ex.replyJson(200, Json.obj("updateAvailable", false, "forceUpdate", false));
                return;
            }
            // Without the installed version the newest release is offered; a forced update needs
            // to know the installed one.
            boolean newer = installed == null || latest.versionCode > installed;
            boolean forced = newer && installed != null && installed < state.minSupportedVersionCode;
            reply = Json.obj("versionName", latest.versionName, "versionCode", latest.versionCode,
                    "downloadUrl", DOWNLOAD_BASE + "/api/mobile/download/retail-app-" + latest.versionName + ".apk",
                    "size", latest.apk.length, "sha256", sha256(latest.apk),
                    "minSupportedVersionCode", state.minSupportedVersionCode,
                    "updateAvailable", newer, "forceUpdate", forced);
        }
        ex.replyJson(200, reply);
    }

    private void download(Exchange ex, String versionName) throws IOException {
        byte[] apk;
        synchronized (state) {
            State.Release release = state.release(versionName);
            if (release == null) {
                throw new Exchange.HttpError(404, "not_found");
            }
            apk = release.apk;
        }
        ex.reply(200, "application/vnd.android.package-archive", apk);
    }

    private void login(Exchange ex) throws IOException {
        Map<String, Object> body = ex.json();
        if (!Long.valueOf(1).equals(body.get("securityProtocol"))) {
            throw new Exchange.HttpError(400, "unsupported_protocol");
        }
        String email = text(body, "email");
        String password = text(body, "password");
        String code = text(body, "code");
        String device = text(body, "device");
        String token;
        State.User user;
        synchronized (state) {
            user = email.isEmpty() ? null : state.userByEmail(email);
            if (user == null || !user.password.equals(password)) {
                throw new Exchange.HttpError(401, "invalid_credentials", "ອີເມວ ຫຼື ລະຫັດຜ່ານບໍ່ຖືກ");
            }
            if (user.mfaCode != null && !user.mfaCode.equals(code)) {
                throw new Exchange.HttpError(401, "mfa_required", "ໃສ່ລະຫັດຢືນຢັນ");
            }
            token = state.newToken(32);
            state.sessions.put(token, new State.Session(token, user.id, device, Instant.now()));
        }
        Map<String, Object> session = workspace(user);
        session.put("token", token);
        ex.replyJson(200, session);
    }

    private void logout(Exchange ex) throws IOException {
        String token = ex.bearer();
        synchronized (state) {
            if (token != null) {
                state.sessions.remove(token);
            }
        }
        ex.replyJson(200, Json.obj("ok", true));
    }

    /** The account as the app reads it: user (roleKey, permissions, storeIds, allStores), shop, all stores, routes. */
    public Map<String, Object> workspace(State.User user) {
        synchronized (state) {
            List<Object> stores = new ArrayList<>();
            for (State.Store store : state.stores) {
                stores.add(Json.obj("id", store.id, "name", store.name, "code", store.code));
            }
            List<Object> routes = new ArrayList<>();
            for (String[] route : ROUTES) {
                if (user.has(route[1])) {
                    routes.add(route[0]);
                }
            }
            List<Object> tasks = new ArrayList<>();
            for (String[] task : TASKS) {
                if (user.has(task[3])) {
                    tasks.add(Json.obj("title", task[0], "path", task[1], "native", task[2]));
                }
            }
            return Json.obj("schemaVersion", 1,
                    "user", Json.obj("id", user.id, "name", user.name, "email", user.email, "role", user.role,
                            "roleKey", user.roleKey, "permissions", new ArrayList<>(user.permissions),
                            "storeIds", new ArrayList<>(user.storeIds), "allStores", user.seesAllStores()),
                    "shop", Json.obj("id", state.shopId, "name", state.shopName),
                    "stores", stores, "routes", routes, "tasks", tasks, "refreshedAt", Instant.now().toString(),
                    "features", Json.obj("etax", state.etax, "onlineStore", state.onlineStore));
        }
    }

    private void summary(Exchange ex) throws IOException {
        State.User user = user(ex);
        String range = ex.query.getOrDefault("range", "today");
        if (!List.of("today", "yesterday", "7d", "month", "lastmonth").contains(range)) {
            throw new Exchange.HttpError(400, "unsupported_range");
        }
        String storeId = ex.query.get("store");
        if (!user.has("reports.view")) {
            throw new Exchange.HttpError(403, "forbidden");
        }
        Map<String, Object> reply;
        synchronized (state) {
            if (storeId != null && state.store(storeId) == null) {
                throw new Exchange.HttpError(404, "store_not_found");
            }
            if (!user.canAccessStore(storeId)) {
                throw new Exchange.HttpError(403, storeId == null ? "store_required" : "forbidden_store");
            }
            Instant now = Instant.now();
            java.time.LocalDate today = java.time.LocalDate.now(State.ZONE);
            java.time.LocalDate fromDay = range.equals("yesterday") ? today.minusDays(1) : range.equals("7d") ? today.minusDays(6)
                    : range.equals("month") ? today.withDayOfMonth(1)
                    : range.equals("lastmonth") ? today.minusMonths(1).withDayOfMonth(1) : today;
            java.time.LocalDate toDay = range.equals("yesterday") ? today
                    : range.equals("lastmonth") ? today.withDayOfMonth(1) : today.plusDays(1);
            Instant from = fromDay.atStartOfDay(State.ZONE).toInstant();
            Instant to = toDay.atStartOfDay(State.ZONE).toInstant();
            to = to.isAfter(now) ? now : to;
            double net = 0;
            double profit = 0;
            long bills = 0;
            for (State.Sale sale : state.sales) {
                if (inScope(sale.storeId, storeId) && "completed".equals(sale.status) && !sale.at.isBefore(from)
                        && !sale.at.isAfter(to)) {
                    net += sale.total;
                    profit += sale.total - sale.cost;
                    bills++;
                }
            }
            List<Object> openShifts = new ArrayList<>();
            List<Object> closedShifts = new ArrayList<>();
            for (State.Shift shift : state.shifts) {
                if (!inScope(shift.storeId, storeId)) {
                    continue;
                }
                if (shift.closedAt == null) {
                    openShifts.add(Json.obj("id", shift.id, "number", shift.number, "user", shift.user,
                            "storeId", shift.storeId, "openedAt", shift.openedAt.toString()));
                } else if (!shift.closedAt.isBefore(from)) {
                    closedShifts.add(Json.obj("id", shift.id, "number", shift.number, "user", shift.user,
                            "storeId", shift.storeId, "diff", shift.diff, "closedAt", shift.closedAt.toString()));
                }
            }
            List<Object> lowStock = new ArrayList<>();
            for (State.Product product : state.products) {
                for (State.Variant variant : product.variants) {
                    for (Map.Entry<String, Double> stock : variant.stock.entrySet()) {
                        // Stores' stock only: a van's load is kept under the van's id.
                        if (product.trackStock && state.store(stock.getKey()) != null && inScope(stock.getKey(), storeId)
                                && stock.getValue() <= variant.reorderLevel) {
                            lowStock.add(Json.obj("id", product.id, "name", product.variants.size() > 1
                                    ? product.name + " " + variant.name : product.name, "storeId", stock.getKey(),
                                    "qty", stock.getValue(), "reorderLevel", variant.reorderLevel));
                        }
                    }
                }
            }
            long online = 0;
            for (State.OnlineOrder order : state.onlineOrders) {
                if (inScope(order.storeId, storeId) && "new".equals(order.status)) {
                    online++;
                }
            }
            reply = Json.obj("storeId", storeId, "range", range, "from", from.toString(), "to", to.toString(),
                    "kpis", Json.obj("net", Json.obj("value", net), "bills", Json.obj("value", bills),
                            "profit", Json.obj("value", profit)),
                    "openShifts", openShifts, "shifts", closedShifts, "lowStock", lowStock,
                    "pending", Json.obj("online", online));
            OwnerEndpoints.summaryExtras(state, user, storeId, from, to, reply);
        }
        ex.replyJson(200, reply);
    }

    private static boolean inScope(String recordStore, String scope) {
        return scope == null || scope.equals(recordStore);
    }

    private void handoff(Exchange ex) throws IOException {
        State.User user = user(ex);
        String next = text(ex.json(), "next");
        if (!WEB_PATH.matcher(next).matches()) {
            throw new Exchange.HttpError(400, "invalid_next");
        }
        int q = next.indexOf('?');
        String route = q < 0 ? next : next.substring(0, q);
        boolean allowed = user.isOwner();
        for (String[] known : ROUTES) {
            if ((route.equals(known[0]) || route.startsWith(known[0] + "/")) && user.has(known[1])) {
                allowed = true;
            }
        }
        String store = q < 0 ? null : Exchange.parseQuery(next.substring(q + 1)).get("store");
        if (!allowed || store != null && !user.canAccessStore(store)) {
            throw new Exchange.HttpError(403, "forbidden");
        }
        String code;
        synchronized (state) {
            code = state.newToken(30);
            state.handoffs.put(code, new State.Handoff(code, user.id, next, Instant.now().plusSeconds(HANDOFF_SECONDS)));
        }
        ex.replyJson(200, Json.obj("path", "/api/mobile/web-login?c=" + code, "expiresIn", HANDOFF_SECONDS));
    }

    private void webLogin(Exchange ex) throws IOException {
        String code = ex.query.getOrDefault("c", "");
        State.Handoff handoff;
        String cookie;
        synchronized (state) {
            // A code works once, and only until it expires.
            handoff = state.handoffs.remove(code);
            if (handoff == null || Instant.now().isAfter(handoff.expiresAt) || state.userById(handoff.userId) == null) {
                handoff = null;
                cookie = null;
            } else {
                cookie = state.newToken(32);
                state.webSessions.put(cookie, handoff.userId);
            }
        }
        if (handoff == null) {
            ex.reply(410, "text/html; charset=utf-8",
                    "<!doctype html><title>Link expired</title><p>ລິ້ງນີ້ໝົດອາຍຸແລ້ວ · ກັບໄປເປີດໃໝ່ໃນແອັບ</p>"
                            .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return;
        }
        ex.setCookie("pos_web=" + cookie + "; Path=/; Secure; HttpOnly; SameSite=Lax");
        ex.redirect(handoff.next);
    }

    /** A string field of a JSON body ("" when missing); any other type is a 400. */
    public static String text(Map<String, Object> body, String key) throws IOException {
        Object value = body.get(key);
        if (value == null) {
            return "";
        }
        if (!(value instanceof String)) {
            throw new Exchange.HttpError(400, "invalid_" + key);
        }
        return (String) value;
    }

    public static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
