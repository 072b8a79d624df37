// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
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
 * The owner screens' catalogue and stock endpoints (https://pos.example, Bearer token):
 *   GET    /api/mobile/products/list?q=[&store=][&stock=low|out]   variants matching q, with stock of the store
 *          (without a store: all stores' stock, low/out in any of them)
 *   GET    /api/mobile/products                   what a new product may use (categories, units, stores)
 *   GET    /api/mobile/products/{id}              one product with its variants and their stock
 *   POST   /api/mobile/products                   creates a product
 *   POST   /api/mobile/products/{id}              changes a product, its variants' prices and counted stock
 *   DELETE /api/mobile/products/{id}[?archive=1]  deletes an unused product, or archives it
 *   POST   /api/mobile/stock/count {storeId, variantId, qty}      sets counted stock
 *   POST   /api/mobile/stock/batch {storeId, lines[{variantId,qty}]}
 *   GET    /api/mobile/forecast?days=&cover=[&store=]   what to reorder, from recent sales
 *   GET    /api/mobile/po?status=open|draft|done|all[&store=], GET /api/mobile/po/{id}
 *   POST   /api/mobile/po {..., expected: yyyy-MM-dd}, POST /api/mobile/po/{id} {action: send|cancel}, POST /api/mobile/po/{id}/receive
 * Without the permission a call needs: 403 {"error":"forbidden"}.
 */
public final class OwnerEndpoints implements Endpoints {
    private static final Pattern PRODUCT = Pattern.compile("/api/mobile/products/([A-Za-z0-9-]+)");
    private static final Pattern PO = Pattern.compile("/api/mobile/po/([A-Za-z0-9-]+)(/receive)?");

    public final State state;
    private final MainEndpoints main;

    public OwnerEndpoints(State state) {
        this.state = state;
        this.main = new MainEndpoints(state);
    }

    /** A number the app sends as a number or as its text (the product form sends "12000"); NaN when absent or blank. */
    static double num(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof String && !((String) value).isBlank()) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
        return RegisterEndpoints.num(map, key);
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        String path = ex.path;
        String method = ex.method;
        Matcher product = PRODUCT.matcher(path);
        Matcher po = PO.matcher(path);
        if (method.equals("GET") && path.equals("/api/mobile/products/list")) {
            productList(ex);
        } else if (method.equals("GET") && path.equals("/api/mobile/products")) {
            productMeta(ex);
        } else if (method.equals("POST") && path.equals("/api/mobile/products")) {
            createProduct(ex);
        } else if (product.matches() && method.equals("GET")) {
            productDetail(ex, product.group(1));
        } else if (product.matches() && method.equals("POST")) {
            updateProduct(ex, product.group(1));
        } else if (product.matches() && method.equals("DELETE")) {
            deleteProduct(ex, product.group(1));
        } else if (method.equals("POST") && path.equals("/api/mobile/stock/count")) {
            stockCount(ex);
        } else if (method.equals("POST") && path.equals("/api/mobile/stock/batch")) {
            stockBatch(ex);
        } else if (method.equals("GET") && path.equals("/api/mobile/forecast")) {
            forecast(ex);
        } else if (method.equals("GET") && path.equals("/api/mobile/po")) {
            poList(ex);
        } else if (method.equals("POST") && path.equals("/api/mobile/po")) {
            createPo(ex);
        } else if (po.matches() && method.equals("GET") && po.group(2) == null) {
            poDetail(ex, po.group(1));
        } else if (po.matches() && method.equals("POST")) {
            if (po.group(2) == null) {
                poAction(ex, po.group(1));
            } else {
                receivePo(ex, po.group(1));
            }
        } else {
            return false;
        }
        return true;
    }

    /** A store the user may work with; null (all stores) only for those who see all. */
    private String store(State.User user, String storeId) throws IOException {
        if (storeId != null && state.store(storeId) == null) {
            throw new Exchange.HttpError(404, "store_not_found");
        }
        if (!user.canAccessStore(storeId)) {
            throw new Exchange.HttpError(403, "forbidden_store");
        }
        return storeId;
    }

    private List<Object> stores(State.User user) {
        List<Object> stores = new ArrayList<>();
        for (State.Store store : state.stores) {
            if (user.canAccessStore(store.id)) {
                stores.add(Json.obj("id", store.id, "code", store.code, "name", store.name));
            }
        }
        return stores;
    }

    private double onHand(State.Variant variant, String storeId) {
        if (storeId != null) {
            return variant.onHand(storeId);
        }
        double total = 0;
        for (State.Store store : state.stores) {
            total += variant.onHand(store.id);
        }
        return total;
    }

    // ---- products -----------------------------------------------------------------------------

    private void productList(Exchange ex) throws IOException {
        State.User user = main.user(ex, "products.view");
        String q = ex.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        List<Object> items = new ArrayList<>();
        synchronized (state) {
            String storeId = store(user, ex.query.get("store"));
            for (State.Product product : state.products) {
                if (!product.active) {
                    continue;
                }
                for (State.Variant variant : product.variants) {
                    String matched = q.isEmpty() ? "" : variant.barcode.equals(q) ? "barcode"
                            : variant.sku.toLowerCase(Locale.ROOT).contains(q) ? "sku"
                            : product.name.toLowerCase(Locale.ROOT).contains(q)
                                    || variant.name.toLowerCase(Locale.ROOT).contains(q) ? "name" : null;
                    if (matched == null || items.size() >= 100) {
                        continue;
                    }
                    // stock=out: none left; stock=low: at or below the reorder level (tracked products only).
                    String stock = ex.query.getOrDefault("stock", "");
                    if (!stock.isEmpty() && (!product.trackStock || !atOrBelow(variant, storeId, stock.equals("out") ? 0 : variant.reorderLevel))) {
                        continue;
                    }
                    items.add(Json.obj("id", variant.id, "productId", product.id,
                            "name", product.variants.size() > 1 ? product.name + " · " + variant.name : product.name,
                            "barcode", variant.barcode.isEmpty() ? null : variant.barcode, "sku", variant.sku,
                            "category", category(product.categoryId), "price", variant.price,
                            "cost", user.has("cost.view") ? variant.cost : null,
                            "onHand", product.trackStock ? onHand(variant, storeId) : null,
                            // matched: the code itself (barcode or SKU), as a scan needs it.
                            "image", product.images.isEmpty() ? null : product.images.get(0), "pack", null,
                            "matched", variant.barcode.equals(q) || variant.sku.equalsIgnoreCase(q)));
                }
            }
        }
        ex.replyJson(200, Json.obj("items", items));
    }

    /** Whether the store's stock, or with none chosen any store's (as the owner's low-stock list), is at or below the level. */
    private boolean atOrBelow(State.Variant variant, String storeId, double level) {
        if (storeId != null) {
            return variant.onHand(storeId) <= level;
        }
        for (Map.Entry<String, Double> stock : variant.stock.entrySet()) {
            if (state.store(stock.getKey()) != null && stock.getValue() <= level) {
                return true;
            }
        }
        return false;
    }

    private String category(String id) {
        for (State.Category category : state.categories) {
            if (category.id.equals(id)) {
                return category.name;
            }
        }
        return null;
    }

    private Map<String, Object> meta(State.User user) {
        List<Object> categories = new ArrayList<>();
        for (State.Category category : state.categories) {
            categories.add(Json.obj("id", category.id, "name", category.name));
        }
        List<Object> units = new ArrayList<>();
        for (State.Unit unit : state.units) {
            units.add(Json.obj("id", unit.id, "name", unit.name));
        }
        return Json.obj("categories", categories, "units", units, "stores", stores(user),
                "canStock", user.has("inventory.manage"), "autoBarcode", true, "replayProtection", 1);
    }

    private void productMeta(Exchange ex) throws IOException {
        State.User user = main.user(ex, "products.view");
        Map<String, Object> reply;
        synchronized (state) {
            reply = meta(user);
        }
        ex.replyJson(200, reply);
    }

    private State.Product product(String id) throws IOException {
        State.Product product = state.product(id);
        if (product == null) {
            // The list hands out variant ids as well.
            State.Variant variant = state.variant(id);
            product = variant == null ? null : state.product(variant.productId);
        }
        if (product == null) {
            throw new Exchange.HttpError(404, "not_found", "ບໍ່ພົບສິນຄ້າ");
        }
        return product;
    }

    /** Sales that sold a variant of the product (a product in use is archived, not deleted). */
    private long usage(State.Product product) {
        long count = 0;
        for (State.Sale sale : state.sales) {
            for (Map<String, Object> line : RegisterEndpoints.maps(sale.doc, "lines")) {
                if (product.id.equals(RegisterEndpoints.str(line, "productId"))) {
                    count++;
                    break;
                }
            }
        }
        for (State.PurchaseOrder order : state.purchaseOrders) {
            for (State.PoLine line : order.lines) {
                State.Variant variant = state.variant(line.variantId);
                if (variant != null && variant.productId.equals(product.id)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    private void productDetail(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex, "products.view");
        Map<String, Object> reply;
        synchronized (state) {
            State.Product product = product(id);
            List<Object> variants = new ArrayList<>();
            for (State.Variant variant : product.variants) {
                Map<String, Object> stock = new LinkedHashMap<>();
                for (State.Store store : state.stores) {
                    if (user.canAccessStore(store.id)) {
                        stock.put(store.id, variant.onHand(store.id));
                    }
                }
                variants.add(Json.obj("id", variant.id, "name", variant.name, "price", variant.price,
                        "cost", user.has("cost.view") ? variant.cost : null, "barcode",
                        variant.barcode.isEmpty() ? null : variant.barcode, "sku", variant.sku,
                        "isActive", variant.active, "stock", stock));
            }
            long usage = usage(product);
            reply = meta(user);
            reply.putAll(Json.obj("id", product.id, "name", product.name,
                    "image", product.images.isEmpty() ? null : product.images.get(0), "images", new ArrayList<>(product.images),
                    "categoryId", product.categoryId, "unitId", product.unitId, "variants", variants,
                    // canDelete: no sale or order uses it (else it can only be archived); usage says what does.
                    "canEdit", user.has("products.manage"), "canDelete", usage == 0,
                    "usage", usage == 0 ? "" : "ໃຊ້ໃນ " + usage + " ບິນ / ໃບສັ່ງຊື້", "isActive", product.active, "availableInPos", product.availableInPos,
                    "trackStock", product.trackStock, "tracking", "none", "revision", AdminEndpoints.productRevision(product)));
        }
        ex.replyJson(200, reply);
    }

    private void createProduct(Exchange ex) throws IOException {
        State.User user = main.user(ex, "products.manage");
        Map<String, Object> body = ex.json();
        String name = MainEndpoints.text(body, "name").trim();
        if (name.isEmpty() || name.length() > 200) {
            throw new Exchange.HttpError(400, "name_required", "ໃສ່ຊື່ສິນຄ້າ");
        }
        double price = num(body, "price");
        double cost = num(body, "cost");
        if (!(price >= 0) || !(Double.isNaN(cost) || cost >= 0)) {
            throw new Exchange.HttpError(400, "invalid_price", "ລາຄາບໍ່ຖືກ");
        }
        Map<String, Object> reply;
        synchronized (state) {
            String categoryId = RegisterEndpoints.str(body, "categoryId");
            String unitId = RegisterEndpoints.str(body, "unitId");
            String barcode = MainEndpoints.text(body, "barcode").trim();
            String sku = MainEndpoints.text(body, "sku").trim();
            if (!barcode.isEmpty() && barcodeTaken(barcode, null)) {
                throw new Exchange.HttpError(409, "barcode_taken", "ບາໂຄດນີ້ມີແລ້ວ");
            }
            State.Product product = new State.Product(UUID.randomUUID().toString(), name,
                    categoryId.isEmpty() ? null : categoryId, defaultTaxRate());
            product.unitId = unitId.isEmpty() ? null : unitId;
            product.trackStock = !Boolean.FALSE.equals(body.get("trackStock"));
            // Options make one variant per combination; without them the product has one variant.
            List<Map<String, Object>> combos = RegisterEndpoints.maps(body, "variants");
            if (combos.isEmpty()) {
                combos = List.of(Json.obj("price", price));
            }
            int n = 0;
            for (Map<String, Object> combo : combos) {
                // optionValues: {option name: value}, named in that order ("S / ແດງ") as the app does.
                Map<String, Object> values = RegisterEndpoints.map(combo, "optionValues");
                StringBuilder variantName = new StringBuilder();
                for (Object value : values == null ? List.of() : values.values()) {
                    variantName.append(variantName.length() == 0 ? "" : " / ").append(value);
                }
                double variantPrice = num(combo, "price");
                double variantCost = num(combo, "cost");
                n++;
                String own = MainEndpoints.text(combo, "barcode").trim();
                if (!own.isEmpty() && (barcodeTaken(own, null) || product.variants.stream().anyMatch(v -> v.barcode.equals(own)))) {
                    throw new Exchange.HttpError(409, "barcode_taken", "ບາໂຄດນີ້ມີແລ້ວ");
                }
                String code = !own.isEmpty() ? own : n == 1 && !barcode.isEmpty() ? barcode : autoBarcode();
                State.Variant variant = new State.Variant(UUID.randomUUID().toString(), product.id,
                        variantName.length() == 0 ? "ມາດຕະຖານ" : variantName.toString(),
                        sku.isEmpty() ? "P" + (state.products.size() + 1) + "-" + n : combos.size() > 1 ? sku + "-" + n : sku, code,
                        variantPrice >= 0 ? variantPrice : price, variantCost >= 0 ? variantCost : Double.isNaN(cost) ? 0 : cost, 0);
                variant.isDefault = n == 1;
                double qty = num(combo, "qty");
                String stockStore = RegisterEndpoints.str(body, "stockStore");
                if (qty > 0 && !stockStore.isEmpty() && product.trackStock) {
                    store(user, stockStore);
                    variant.stock.put(stockStore, qty);
                }
                product.variants.add(variant);
            }
            // Opening stock of a single-variant product, per store.
            if (product.trackStock) {
                for (Map<String, Object> line : RegisterEndpoints.maps(body, "stock")) {
                    String storeId = RegisterEndpoints.str(line, "store");
                    double qty = num(line, "qty");
                    if (state.store(storeId) != null && user.canAccessStore(storeId) && qty >= 0) {
                        product.defaultVariant().stock.put(storeId, qty);
                    }
                }
            }
            attachImages(product, body);
            state.products.add(product);
            reply = Json.obj("id", product.id, "name", product.name, "variants", product.variants.size(),
                    "barcode", product.defaultVariant().barcode);
        }
        ex.replyJson(200, reply);
    }

    /** An in-store EAN-13: "20", ten digits and its check digit. */
    private String autoBarcode() {
        String code = String.format("20%010d", state.random.nextInt(1_000_000_000));
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (code.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return code + (10 - sum % 10) % 10;
    }

    /**
     * The photos of a save: paths the app uploaded before it (POST /api/mobile/images answers them), or,
     * from the app's own product form, the pictures themselves (base64), kept under a new path. "image"
     * replaces the cover (the first) and removeImage drops it; removeImages drops those paths; coverUrl makes
     * that photo the cover.
     */
    private void attachImages(State.Product product, Map<String, Object> body) throws IOException {
        Object removed = body.get("removeImages");
        product.images.removeAll(removed instanceof List ? (List<?>) removed : List.of());
        boolean cover = body.get("image") instanceof String && !((String) body.get("image")).isEmpty();
        if ((cover || Boolean.TRUE.equals(body.get("removeImage"))) && !product.images.isEmpty()) {
            product.images.remove(0);
        }
        if (cover) {
            product.images.add(0, picture((String) body.get("image")));
        }
        List<Object> paths = new ArrayList<>();
        paths.add(body.get("uploadedImage"));
        for (String key : new String[] {"uploadedImages", "images", "addImages"}) {
            Object more = body.get(key);
            paths.addAll(more instanceof List ? (List<?>) more : List.of());
        }
        for (Object path : paths) {
            if (path instanceof String && !((String) path).isEmpty() && !product.images.contains(path)) {
                product.images.add(picture((String) path));
            }
        }
        if (product.images.remove(body.get("coverUrl"))) {
            product.images.add(0, (String) body.get("coverUrl"));
        }
    }

    private String picture(String value) throws IOException {
        return value.startsWith("/uploads/") ? value : AdminEndpoints.upload(state, value, "product-", ".jpg");
    }

    private String defaultTaxRate() {
        for (State.TaxRate rate : state.taxRates) {
            if (rate.isDefault) {
                return rate.id;
            }
        }
        return null;
    }

    private boolean barcodeTaken(String barcode, String exceptVariant) {
        for (State.Product product : state.products) {
            for (State.Variant variant : product.variants) {
                if (variant.barcode.equals(barcode) && !variant.id.equals(exceptVariant)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateProduct(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex, "products.manage");
        Map<String, Object> body = ex.json();
        long adjusted = 0;
        synchronized (state) {
            State.Product product = product(id);
            if (body.containsKey("revision") && !AdminEndpoints.productRevision(product).equals(body.get("revision"))) {
                throw new Exchange.HttpError(409, "stale_document", "ສິນຄ້າຖືກປ່ຽນແລ້ວ · ໂຫຼດໃໝ່");
            }
            String name = RegisterEndpoints.str(body, "name").trim();
            if (body.containsKey("name") && name.isEmpty()) {
                throw new Exchange.HttpError(400, "name_required", "ໃສ່ຊື່ສິນຄ້າ");
            }
            // Checked before anything changes.
            for (Map<String, Object> change : RegisterEndpoints.maps(body, "variants")) {
                State.Variant variant = state.variant(RegisterEndpoints.str(change, "id"));
                if (variant == null || !variant.productId.equals(product.id)) {
                    throw new Exchange.HttpError(400, "unknown_variant");
                }
                if (!(num(change, "price") >= 0)) {
                    throw new Exchange.HttpError(400, "invalid_price", "ລາຄາບໍ່ຖືກ");
                }
                String barcode = RegisterEndpoints.str(change, "barcode").trim();
                if (!barcode.isEmpty() && barcodeTaken(barcode, variant.id)) {
                    throw new Exchange.HttpError(409, "barcode_taken", "ບາໂຄດນີ້ມີແລ້ວ");
                }
            }
            List<Map<String, Object>> stock = RegisterEndpoints.maps(body, "stock");
            if (!stock.isEmpty() && !user.has("inventory.manage")) {
                throw new Exchange.HttpError(403, "forbidden", "ບໍ່ມີສິດປັບສະຕັອກ");
            }
            for (Map<String, Object> line : stock) {
                State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
                if (variant == null || !variant.productId.equals(product.id) || !(num(line, "qty") >= 0)) {
                    throw new Exchange.HttpError(400, "invalid_stock");
                }
                store(user, RegisterEndpoints.str(line, "storeId"));
            }
            if (!name.isEmpty()) {
                product.name = name;
            }
            if (body.containsKey("categoryId")) {
                product.categoryId = (String) body.get("categoryId");
            }
            if (body.containsKey("unitId")) {
                product.unitId = (String) body.get("unitId");
            }
            if (body.get("isActive") instanceof Boolean) {
                product.active = (Boolean) body.get("isActive");
            }
            if (body.get("availableInPos") instanceof Boolean) {
                product.availableInPos = (Boolean) body.get("availableInPos");
            }
            attachImages(product, body);
            for (Map<String, Object> change : RegisterEndpoints.maps(body, "variants")) {
                State.Variant variant = state.variant(RegisterEndpoints.str(change, "id"));
                variant.price = num(change, "price");
                double cost = num(change, "cost");
                if (cost >= 0) {
                    variant.cost = cost;
                }
                if (change.containsKey("barcode")) {
                    variant.barcode = RegisterEndpoints.str(change, "barcode").trim();
                }
            }
            for (Map<String, Object> line : stock) {
                State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
                String storeId = RegisterEndpoints.str(line, "storeId");
                double qty = num(line, "qty");
                if (variant.onHand(storeId) != qty) {
                    variant.stock.put(storeId, qty);
                    adjusted++;
                }
            }
        }
        ex.replyJson(200, Json.obj("ok", true, "stockAdjusted", adjusted));
    }

    private void deleteProduct(Exchange ex, String id) throws IOException {
        main.user(ex, "products.manage");
        boolean archive = "1".equals(ex.query.get("archive"));
        String done;
        synchronized (state) {
            State.Product product = product(id);
            if (archive) {
                product.active = false;
                done = "archived";
            } else if (usage(product) > 0) {
                throw new Exchange.HttpError(409, "in_use", "ສິນຄ້ານີ້ມີການຂາຍແລ້ວ · ປິດໃຊ້ງານແທນ");
            } else {
                state.products.remove(product);
                done = "deleted";
            }
        }
        ex.replyJson(200, Json.obj("ok", true, "result", done));
    }

    // ---- stock --------------------------------------------------------------------------------

    private State.Variant countable(String variantId) throws IOException {
        State.Variant variant = state.variant(variantId);
        if (variant == null) {
            throw new Exchange.HttpError(404, "not_found", "ບໍ່ພົບສິນຄ້າ");
        }
        if (!state.product(variant.productId).trackStock) {
            throw new Exchange.HttpError(400, "not_tracked", "ສິນຄ້ານີ້ບໍ່ນັບສະຕັອກ");
        }
        return variant;
    }

    private void stockCount(Exchange ex) throws IOException {
        State.User user = main.user(ex, "inventory.manage");
        Map<String, Object> body = ex.json();
        double qty = num(body, "qty");
        if (!(qty >= 0)) {
            throw new Exchange.HttpError(400, "invalid_qty", "ຈຳນວນບໍ່ຖືກ");
        }
        Map<String, Object> reply;
        synchronized (state) {
            String storeId = RegisterEndpoints.str(body, "storeId");
            if (storeId.isEmpty()) {
                throw new Exchange.HttpError(400, "store_required");
            }
            store(user, storeId);
            State.Variant variant = countable(RegisterEndpoints.str(body, "variantId"));
            double delta = qty - variant.onHand(storeId);
            variant.stock.put(storeId, qty);
            reply = Json.obj("onHand", qty, "delta", delta);
        }
        ex.replyJson(200, reply);
    }

    private void stockBatch(Exchange ex) throws IOException {
        State.User user = main.user(ex, "inventory.manage");
        Map<String, Object> body = ex.json();
        List<Map<String, Object>> lines = RegisterEndpoints.maps(body, "lines");
        if (lines.isEmpty()) {
            throw new Exchange.HttpError(400, "lines_required");
        }
        long changed = 0;
        synchronized (state) {
            String storeId = RegisterEndpoints.str(body, "storeId");
            if (storeId.isEmpty()) {
                throw new Exchange.HttpError(400, "store_required");
            }
            store(user, storeId);
            for (Map<String, Object> line : lines) {
                countable(RegisterEndpoints.str(line, "variantId"));
                if (!(num(line, "qty") >= 0)) {
                    throw new Exchange.HttpError(400, "invalid_qty", "ຈຳນວນບໍ່ຖືກ");
                }
            }
            for (Map<String, Object> line : lines) {
                State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
                double qty = num(line, "qty");
                if (variant.onHand(storeId) != qty) {
                    changed++;
                }
                variant.stock.put(storeId, qty);
            }
        }
        ex.replyJson(200, Json.obj("changed", changed, "counted", (long) lines.size()));
    }

    /**
     * Per tracked variant: average daily sales over the last days, days of stock left, and what to
     * order to cover cover days. Only variants that need ordering are listed, soonest out first.
     */
    private void forecast(Exchange ex) throws IOException {
        State.User user = main.user(ex, "inventory.view");
        int days = intParam(ex, "days", 30, 1, 365);
        int cover = intParam(ex, "cover", 14, 1, 365);
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (state) {
            String storeId = store(user, ex.query.get("store"));
            Instant from = State.startOfToday(Instant.now()).minus(days - 1, ChronoUnit.DAYS);
            Map<String, Double> sold = new LinkedHashMap<>();
            for (State.Sale sale : state.sales) {
                if (sale.at.isBefore(from) || storeId != null && !storeId.equals(sale.storeId) || "voided".equals(sale.status)) {
                    continue;
                }
                for (Map<String, Object> line : RegisterEndpoints.maps(sale.doc, "lines")) {
                    double qty = num(line, "qty") - zero(num(line, "refundedQty"));
                    sold.merge(RegisterEndpoints.str(line, "variantId"), qty, Double::sum);
                }
            }
            for (State.Product product : state.products) {
                if (!product.active || !product.trackStock) {
                    continue;
                }
                for (State.Variant variant : product.variants) {
                    double onHand = onHand(variant, storeId);
                    double avg = sold.getOrDefault(variant.id, 0.0) / days;
                    double suggest = Math.max(0, Math.ceil(avg * cover - onHand));
                    if (suggest <= 0) {
                        continue;
                    }
                    items.add(Json.obj("id", variant.id, "name", product.variants.size() > 1
                            ? product.name + " · " + variant.name : product.name, "onHand", onHand,
                            "avgDaily", Math.round(avg * 100) / 100.0,
                            "daysLeft", avg > 0 ? Math.round(Math.max(0, onHand) / avg * 10) / 10.0 : null,
                            "suggest", suggest));
                }
            }
        }
        items.sort((a, b) -> Double.compare(daysLeft(a), daysLeft(b)));
        ex.replyJson(200, Json.obj("days", days, "cover", cover, "items", items));
    }

    private static double daysLeft(Map<String, Object> item) {
        Object value = item.get("daysLeft");
        return value == null ? Double.MAX_VALUE : (Double) value;
    }

    private static double zero(double value) {
        return Double.isFinite(value) ? value : 0;
    }

    private static int intParam(Exchange ex, String name, int fallback, int min, int max) throws IOException {
        String raw = ex.query.get(name);
        if (raw == null || raw.isEmpty()) {
            return fallback;
        }
        try {
            int value = Integer.parseInt(raw);
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // Falls through to the refusal.
        }
        throw new Exchange.HttpError(400, "invalid_" + name);
    }

    // ---- purchase orders ----------------------------------------------------------------------

    private static final Map<String, String> STATUS_LABELS = Map.of("draft", "ຮ່າງ", "pending", "ລໍຖ້າຮັບ",
            "partial", "ຮັບບາງສ່ວນ", "received", "ຮັບຄົບແລ້ວ", "cancelled", "ຍົກເລີກ");

    private static double ordered(State.PurchaseOrder order) {
        double qty = 0;
        for (State.PoLine line : order.lines) {
            qty += line.qty;
        }
        return qty;
    }

    private static long receivedPct(State.PurchaseOrder order) {
        double ordered = ordered(order);
        double received = 0;
        for (State.PoLine line : order.lines) {
            received += Math.min(line.received, line.qty);
        }
        return ordered <= 0 ? 0 : Math.round(received * 100 / ordered);
    }

    private static double total(State.PurchaseOrder order) {
        double total = 0;
        for (State.PoLine line : order.lines) {
            total += line.qty * line.unitCost;
        }
        return total;
    }

    private String supplierName(String id) {
        for (State.Supplier supplier : state.suppliers) {
            if (supplier.id.equals(id)) {
                return supplier.name;
            }
        }
        return "";
    }

    private Map<String, Object> poRow(State.PurchaseOrder order) {
        return Json.obj("id", order.id, "number", order.number, "date", order.date.toString(),
                "supplier", supplierName(order.supplierId), "status", order.status,
                "statusLabel", STATUS_LABELS.get(order.status), "receivedPct", receivedPct(order), "total", total(order));
    }

    private void poList(Exchange ex) throws IOException {
        State.User user = main.user(ex, "inventory.view");
        String status = ex.query.getOrDefault("status", "open");
        if (!List.of("open", "draft", "done", "all").contains(status)) {
            throw new Exchange.HttpError(400, "invalid_status");
        }
        Map<String, Object> reply;
        synchronized (state) {
            String storeId = store(user, ex.query.get("store"));
            List<Object> items = new ArrayList<>();
            long open = 0;
            long drafts = 0;
            for (int i = state.purchaseOrders.size() - 1; i >= 0; i--) {
                State.PurchaseOrder order = state.purchaseOrders.get(i);
                if (storeId != null ? !storeId.equals(order.storeId) : !user.canAccessStore(order.storeId)) {
                    continue;
                }
                boolean isOpen = order.status.equals("pending") || order.status.equals("partial");
                open += isOpen ? 1 : 0;
                drafts += order.status.equals("draft") ? 1 : 0;
                // done: received in full or cancelled.
                if (status.equals("all") || status.equals("open") && isOpen || status.equals(order.status)
                        || status.equals("done") && !isOpen && !order.status.equals("draft")) {
                    items.add(poRow(order));
                }
            }
            List<Object> suppliers = new ArrayList<>();
            for (State.Supplier supplier : state.suppliers) {
                suppliers.add(Json.obj("id", supplier.id, "name", supplier.name));
            }
            reply = Json.obj("items", items, "counts", Json.obj("open", open, "draft", drafts),
                    "canManage", user.has("inventory.manage"), "suppliers", suppliers, "stores", stores(user), "replayProtection", 1);
        }
        ex.replyJson(200, reply);
    }

    private State.PurchaseOrder po(State.User user, String id) throws IOException {
        State.PurchaseOrder order = state.purchaseOrder(id);
        if (order == null || !user.canAccessStore(order.storeId)) {
            throw new Exchange.HttpError(404, "not_found", "ບໍ່ພົບໃບສັ່ງຊື້");
        }
        return order;
    }

    private void poDetail(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex, "inventory.view");
        Map<String, Object> reply;
        synchronized (state) {
            State.PurchaseOrder order = po(user, id);
            List<Object> lines = new ArrayList<>();
            for (State.PoLine line : order.lines) {
                State.Variant variant = state.variant(line.variantId);
                State.Product product = variant == null ? null : state.product(variant.productId);
                lines.add(Json.obj("id", line.id, "variantId", line.variantId,
                        "name", product == null ? "?" : product.variants.size() > 1 ? product.name + " · " + variant.name : product.name,
                        "qty", line.qty, "unitCost", line.unitCost, "received", line.received,
                        "open", Math.max(0, line.qty - line.received), "tracked", false)); // lot/serial tracking: none here
            }
            boolean manage = user.has("inventory.manage");
            State.Store store = state.store(order.storeId);
            reply = poRow(order);
            reply.putAll(Json.obj("store", store == null ? "" : store.name, "storeId", order.storeId,
                    "expected", order.expected == null ? null : order.expected.toString(), "note", order.note,
                    "lines", lines,
                    "canCancel", manage && (order.status.equals("draft") || order.status.equals("pending")),
                    "canSend", manage && order.status.equals("draft"),
                    "canReceive", manage && (order.status.equals("pending") || order.status.equals("partial")), "replayProtection", 1));
        }
        ex.replyJson(200, reply);
    }

    private void createPo(Exchange ex) throws IOException {
        State.User user = main.user(ex, "inventory.manage");
        Map<String, Object> body = ex.json();
        List<Map<String, Object>> lines = RegisterEndpoints.maps(body, "lines");
        if (lines.isEmpty()) {
            throw new Exchange.HttpError(400, "lines_required", "ເພີ່ມສິນຄ້າກ່ອນ");
        }
        Map<String, Object> reply;
        synchronized (state) {
            String storeId = RegisterEndpoints.str(body, "storeId");
            if (storeId.isEmpty()) {
                throw new Exchange.HttpError(400, "store_required", "ເລືອກສາຂາ");
            }
            store(user, storeId);
            String supplierId = RegisterEndpoints.str(body, "supplierId");
            if (!supplierId.isEmpty() && supplierName(supplierId).isEmpty()) {
                throw new Exchange.HttpError(400, "unknown_supplier");
            }
            for (Map<String, Object> line : lines) {
                if (state.variant(RegisterEndpoints.str(line, "variantId")) == null
                        || !(num(line, "qty") > 0)
                        || !(Double.isNaN(num(line, "cost")) || num(line, "cost") >= 0)) {
                    throw new Exchange.HttpError(400, "invalid_line", "ລາຍການບໍ່ຖືກ");
                }
            }
            State.PurchaseOrder order = new State.PurchaseOrder(UUID.randomUUID().toString(),
                    String.format("PO-%04d", state.purchaseOrders.size() + 1), storeId,
                    supplierId.isEmpty() ? null : supplierId, LocalDate.now(State.ZONE),
                    Boolean.TRUE.equals(body.get("draft")) ? "draft" : "pending");
            order.note = MainEndpoints.text(body, "note");
            String expected = RegisterEndpoints.str(body, "expected");
            try {
                order.expected = expected.isEmpty() ? null : LocalDate.parse(expected);
            } catch (java.time.format.DateTimeParseException e) {
                throw new Exchange.HttpError(400, "invalid_expected");
            }
            for (Map<String, Object> line : lines) {
                State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
                double cost = num(line, "cost");
                order.lines.add(new State.PoLine(UUID.randomUUID().toString(), variant.id,
                        num(line, "qty"), Double.isNaN(cost) ? variant.cost : cost));
            }
            state.purchaseOrders.add(order);
            // The answer says what became of the order: "sent" (to the supplier, awaiting receipt) or "draft".
            reply = Json.obj("id", order.id, "number", order.number, "status", order.status.equals("pending") ? "sent" : order.status);
        }
        ex.replyJson(200, reply);
    }

    private void poAction(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex, "inventory.manage");
        String action = MainEndpoints.text(ex.json(), "action");
        Map<String, Object> reply;
        synchronized (state) {
            State.PurchaseOrder order = po(user, id);
            if (action.equals("send")) {
                if (!order.status.equals("draft")) {
                    throw new Exchange.HttpError(409, "not_draft", "ໃບນີ້ສົ່ງແລ້ວ");
                }
                order.status = "pending";
            } else if (action.equals("cancel")) {
                if (!order.status.equals("draft") && !order.status.equals("pending")) {
                    throw new Exchange.HttpError(409, "not_cancellable", "ຍົກເລີກບໍ່ໄດ້ · ຮັບສິນຄ້າແລ້ວ");
                }
                order.status = "cancelled";
            } else {
                throw new Exchange.HttpError(400, "invalid_action");
            }
            reply = Json.obj("id", order.id, "number", order.number, "status", order.status);
        }
        ex.replyJson(200, reply);
    }

    /** Books received quantities into the store's stock; the order is received once every line is. */
    private void receivePo(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex, "inventory.manage");
        List<Map<String, Object>> lines = RegisterEndpoints.maps(ex.json(), "lines");
        Map<String, Object> reply;
        synchronized (state) {
            State.PurchaseOrder order = po(user, id);
            if (!order.status.equals("pending") && !order.status.equals("partial")) {
                throw new Exchange.HttpError(409, "not_receivable", "ໃບນີ້ຮັບບໍ່ໄດ້");
            }
            double total = 0;
            for (Map<String, Object> line : lines) {
                State.PoLine poLine = null;
                for (State.PoLine candidate : order.lines) {
                    if (candidate.id.equals(RegisterEndpoints.str(line, "lineId"))) {
                        poLine = candidate;
                    }
                }
                double qty = num(line, "qty");
                if (poLine == null || !(qty >= 0) || qty > poLine.qty - poLine.received + 0.0005) {
                    throw new Exchange.HttpError(400, "invalid_line", "ຈຳນວນເກີນທີ່ສັ່ງ");
                }
                total += qty;
            }
            if (total <= 0) {
                throw new Exchange.HttpError(400, "nothing_received", "ໃສ່ຈຳນວນທີ່ຮັບ");
            }
            boolean all = true;
            for (Map<String, Object> line : lines) {
                for (State.PoLine poLine : order.lines) {
                    if (poLine.id.equals(RegisterEndpoints.str(line, "lineId"))) {
                        double qty = num(line, "qty");
                        poLine.received += qty;
                        State.Variant variant = state.variant(poLine.variantId);
                        if (variant != null && state.product(variant.productId).trackStock) {
                            variant.addStock(order.storeId, qty);
                        }
                    }
                }
            }
            for (State.PoLine poLine : order.lines) {
                all &= poLine.received >= poLine.qty - 0.0005;
            }
            order.status = all ? "received" : "partial";
            reply = Json.obj("id", order.id, "number", order.number, "status", order.status, "receivedPct", receivedPct(order));
        }
        ex.replyJson(200, reply);
    }

    // ---- the owner dashboard's part of /api/mobile/summary (MainEndpoints answers the rest) ----

    private static final Map<String, String> METHOD_LABELS = Map.of("cash", "ເງິນສົດ", "transfer", "ໂອນ",
            "card", "ບັດ", "qr", "QR", "account", "ຕິດໜີ້", "store_credit", "ເງິນຝາກ", "points", "ຄະແນນ");

    /**
     * Adds what the owner screen reads to a summary of [from, to] and store (null: all): shop,
     * stores, average bill, low stock with store names, sales per staff, takings per payment method,
     * recent bills, money accounts and customer debt. Profit goes to all; the app shows it to owners.
     */
    @SuppressWarnings("unchecked")
    static void summaryExtras(State state, State.User user, String storeId, Instant from, Instant to, Map<String, Object> reply) {
        reply.put("shop", Json.obj("id", state.shopId, "name", state.shopName));
        List<Object> stores = new ArrayList<>();
        for (State.Store store : state.stores) {
            if (user.canAccessStore(store.id)) {
                stores.add(Json.obj("id", store.id, "code", store.code, "name", store.name));
            }
        }
        reply.put("stores", stores);
        Map<String, Object> kpis = (Map<String, Object>) reply.get("kpis");
        double net = (Double) ((Map<String, Object>) kpis.get("net")).get("value");
        long bills = (Long) ((Map<String, Object>) kpis.get("bills")).get("value");
        kpis.put("avgBill", Json.obj("value", bills == 0 ? 0.0 : net / bills));
        for (Object row : (List<Object>) reply.get("lowStock")) {
            Map<String, Object> item = (Map<String, Object>) row;
            State.Store store = state.store((String) item.get("storeId"));
            item.put("store", store == null ? "" : store.name);
            item.put("onHand", item.get("qty"));
        }
        Map<String, Map<String, Object>> staff = new LinkedHashMap<>();
        Map<String, Double> payments = new LinkedHashMap<>();
        List<State.Sale> recent = new ArrayList<>();
        for (State.Sale sale : state.sales) {
            boolean inStore = storeId == null ? user.canAccessStore(sale.storeId) : storeId.equals(sale.storeId);
            if (!inStore || sale.at.isBefore(from) || sale.at.isAfter(to)) {
                continue;
            }
            recent.add(sale);
            State.Staff member = sale.userId == null ? null : state.staffById(sale.userId);
            Map<String, Object> row = staff.computeIfAbsent(member == null ? "" : member.id, k -> Json.obj(
                    "name", member == null ? "ບໍ່ລະບຸ" : member.name, "bills", 0L, "refunds", 0L, "voids", 0L, "sales", 0.0));
            if ("voided".equals(sale.status)) {
                row.put("voids", (Long) row.get("voids") + 1);
                continue;
            }
            row.put("bills", (Long) row.get("bills") + ("completed".equals(sale.status) ? 1 : 0));
            row.put("sales", (Double) row.get("sales") + sale.total);
            for (Map<String, Object> payment : RegisterEndpoints.maps(sale.doc, "payments")) {
                double amount = num(payment, "amountBase");
                payments.merge(RegisterEndpoints.str(payment, "method"), Double.isFinite(amount) ? amount : 0, Double::sum);
            }
        }
        for (Map<String, Object> refund : state.refunds.values()) {
            Instant at = RegisterEndpoints.instant(RegisterEndpoints.str(refund, "createdAt"));
            String refundStore = RegisterEndpoints.str(refund, "storeId");
            boolean inStore = storeId == null ? user.canAccessStore(refundStore) : storeId.equals(refundStore);
            if (!inStore || at.isBefore(from) || at.isAfter(to)) {
                continue;
            }
            Map<String, Object> row = staff.get(RegisterEndpoints.str(refund, "userId"));
            if (row != null) {
                row.put("refunds", (Long) row.get("refunds") + 1);
            }
            for (Map<String, Object> payment : RegisterEndpoints.maps(refund, "payments")) {
                double amount = num(payment, "amountBase");
                amount = Double.isFinite(amount) ? amount : num(payment, "amount");
                payments.merge(RegisterEndpoints.str(payment, "method"), Double.isFinite(amount) ? -amount : 0, Double::sum);
            }
        }
        staff.remove("");
        reply.put("staff", new ArrayList<>(staff.values()));
        List<Object> paymentRows = new ArrayList<>();
        for (Map.Entry<String, Double> payment : payments.entrySet()) {
            paymentRows.add(Json.obj("method", payment.getKey(),
                    "label", METHOD_LABELS.getOrDefault(payment.getKey(), payment.getKey()), "currency", "LAK",
                    "net", payment.getValue()));
        }
        reply.put("payments", paymentRows);
        recent.sort((a, b) -> b.at.compareTo(a.at));
        List<Object> recentRows = new ArrayList<>();
        for (State.Sale sale : recent.subList(0, Math.min(20, recent.size()))) {
            recentRows.add(Json.obj("id", sale.id, "number", sale.number, "at", sale.at.toString(), "status", sale.status,
                    "total", sale.total));
        }
        reply.put("recent", recentRows);
        if (user.has("finance.view")) {
            List<Object> accounts = new ArrayList<>();
            for (State.Account account : state.accounts) {
                accounts.add(Json.obj("id", account.id, "name", account.name, "kind", account.kind, "balance", account.balance));
            }
            reply.put("accounts", accounts);
        }
        if (user.has("customers.view")) {
            double total = 0;
            long count = 0;
            for (State.Customer customer : state.customers) {
                if (customer.balance > 0.005) {
                    total += customer.balance;
                    count++;
                }
            }
            reply.put("debt", Json.obj("total", total, "count", count));
        }
        reply.put("user", Json.obj("id", user.id, "name", user.name, "roleKey", user.roleKey));
    }
}
