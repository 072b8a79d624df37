package com.dalbeto.pos;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ActivityClick;
import unnamed.CartContext;
import unnamed.CartDiscounts;
import unnamed.CatPrinterUtils;
import unnamed.ErrorReporter;
import unnamed.Errors;
import unnamed.JsonLookup;
import unnamed.LookupSelector;
import unnamed.ModifierPricing;
import unnamed.OfflineCacheStore;
import unnamed.PromotionResult;
import unnamed.QuantityStepClick;
import unnamed.RegisterActivityTask;
import unnamed.RegisterApiClient;
import unnamed.RunnableClick;
import unnamed.ScreenInfo;
import unnamed.SearchResultsTask;
import unnamed.StaffDirectory;
import unnamed.StopLocationTask;
import unnamed.TextChangedRunner;
import unnamed.ViewFactory;

public final class NativeRegisterActivity extends Activity {
    public RegisterApiClient api;
    public OfflineCacheStore offlineStore;
    public TextView statusView;
    public JSONObject config;
    public JSONObject currentStaff;
    public boolean busy;
    public TextView statusLabel;
    public Runnable pendingAction;
    public int selectedIndex;
    public Dialog dialog;
    public LinearLayout cartContainer;
    public boolean syncing;
    public Runnable permissionCallback;
    public RegisterActivityTask permissionTask;
    public long lastActionAt;
    public JSONObject context = new JSONObject();
    public JSONArray cartItems = new JSONArray();
    public String currentScreen = "";
    public String receiptId = "";
    public long startedAt = System.currentTimeMillis();
    public String pendingInput = "";
    public final LinkedHashMap quantities;
    public final Handler handler;
    public final LinkedHashMap lookupCache;
    public String pendingValue;

    public final void addLookupResults(LinearLayout container, String query, LinkedHashMap selected,
            JSONObject priceContext, Runnable onChange, Consumer onPick) {
        TextView searchField = createInputField(1,
                "\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 / SKU / \u0e9a\u0eb2\u0ec2\u0e84\u0e94");
        searchField.setText(query);
        container.addView(searchField, ViewFactory.marginParams(this, -1, ViewFactory.dp(this, 48.0F), 10));

        LinearLayout results = ViewFactory.column(this);
        container.addView(results);

        // Rebuilds the search results whenever the query text changes
        SearchResultsTask search = new SearchResultsTask(this, results, searchField, onPick, priceContext, selected,
                onChange, 2);
        // Each text change reruns the same task that rebuilds the results list.
        searchField.addTextChangedListener(new TextChangedRunner(search, 0));
        // Run once now so results for the initial query show before any typing.
        search.run();

        ViewGroup list = ViewFactory.panel(this);
        list.addView(ViewFactory.label(this, "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99", 15.0F, -15195600, true));
        if (selected.isEmpty()) {
            list.addView(ViewFactory.label(this,
                    "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5 \u2014 \u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2 \u0ec1\u0ea5\u0ec9\u0ea7\u0e81\u0ebb\u0e94 +1",
                    13.0F, -10984332, false), ViewFactory.marginParams(this, -1, -2, 6));
        }

        // Keys are variant ids and values must be Double, or the cast throws. An unknown variant
        // or product comes back as an empty object, so its name is blank.
        for (Map.Entry entry : (Set<Map.Entry>) selected.entrySet()) {
            JSONObject variant = findVariant((String) entry.getKey());
            JSONObject product = findProduct(variant.optString("productId"));
            double qty = (Double) entry.getValue();

            LinearLayout row = ViewFactory.row(this);
            row.setPadding(0, ViewFactory.dp(this, 8.0F), 0, ViewFactory.dp(this, 8.0F));

            ViewGroup info = ViewFactory.column(this);
            info.addView(ViewFactory.label(this,
                    new StringBuilder().append(product.optString("name"))
                            .append(variant.optString("name").isEmpty() ? ""
                                    : Errors.appendField(variant, "name", new StringBuilder(" \u00b7 ")))
                            .toString(),
                    14.0F, -15195600, true));
            // Prices are shown only when a price context is given. The load request screen passes
            // null and lists quantities alone.
            if (priceContext != null) {
                double price = variant.optDouble("price");
                String variantId = variant.optString("id");
                info.addView(ViewFactory.label(this,
                        formatAmount(JsonLookup.effectivePrice(price, qty, priceContext, variantId)) + " \u00d7 "
                                + formatAmount(qty),
                        12.0F, -10984332, false));
            }
            row.addView(info, ViewFactory.weight(1.0F));

            View minusButton = ViewFactory.iconButton(this, "\u2212");
            minusButton.setOnClickListener(new QuantityStepClick(qty, selected, entry, onChange));
            row.addView(minusButton);

            row.addView(ViewFactory.label(this, "  " + formatAmount(qty) + "  ", 16.0F, -15195600, true));

            View plusButton = ViewFactory.iconButton(this, "+");
            plusButton.setOnClickListener(new QuantityStepClick(selected, entry, qty, onChange));
            row.addView(plusButton);

            list.addView(row);
        }
        container.addView(list, ViewFactory.marginParams(this, -1, -2, 12));
    }

    /**
     * Fixed receipt for printer tests, with consistent figures: 2 × 15000 = 30000 plus 5000 gives
     * a total of 35000, and 50000 tendered minus 35000 leaves 15000 change. Any JSON failure
     * yields an empty object.
     */
    public final JSONObject sampleReceipt() {
        try {
            JSONArray lines = new JSONArray().put(
                    new JSONObject()
                            .put("name", "ທົດສອບເຄື່ອງພິມ · ເບຍລາວ")
                            .put("qty", 2)
                            .put("unitPrice", 15000)
                            .put("lineTotal", 30000)
            ).put(new JSONObject().put("name", "ນ້ຳດື່ມ").put("qty", 1).put("unitPrice", 5000).put("lineTotal", 5000));

            return new JSONObject()
                    .put("number", "TEST-0001")
                    .put("createdAt", Instant.now().toString())
                    .put("userName", currentStaff == null ? "" : currentStaff.optString("name"))
                    .put("lines", lines)
                    .put("totals", new JSONObject().put("total", 35000))
                    .put("payments", new JSONArray().put(new JSONObject().put("tendered", 50000)))
                    .put("changeTotal", 15000);
        } catch (Exception error) {
            return new JSONObject();
        }
    }

    /**
     * No signed-in staff means no permission. The "owner" role passes every check. Otherwise the
     * key must appear exactly in the permissions array, and a missing array denies.
     */
    public final boolean hasPermission(String key) {
        if (currentStaff == null) return false;
        if ("owner".equals(currentStaff.optString("roleKey"))) return true;
        JSONArray permissions = currentStaff.optJSONArray("permissions");
        if (permissions == null) return false;
        for (int i = 0; i < permissions.length(); i++) {
            if (key.equals(permissions.optString(i))) return true;
        }
        return false;
    }

    /**
     * Returns null when there is nothing to price, when the cart belongs to an appointment or
     * order, or when discount calculation throws. Callers must treat null as "no promotions".
     */
    public final PromotionResult computePromotions() {
        if (config == null || cartItems.length() == 0) return null;
        if (context.has("appointmentId") || context.has("orderId")) return null;

        JSONArray allPromotions = config.optJSONArray("promotions");
        if (allPromotions == null || allPromotions.length() == 0) return null;

        try {
            JSONObject store = config.optJSONObject("store");
            // A missing store or a blank timezone falls back to Asia/Vientiane, so time-based
            // promotions still have a zone.
            String timezone = store != null && !store.optString("timezone").isEmpty()
                    ? store.optString("timezone")
                    : "Asia/Vientiane";

            return CartDiscounts.apply(
                    CartDiscounts.toSaleLines(
                            cartItems,
                            config.optJSONArray("products")
                    ),
                    CartDiscounts.activePromotions(allPromotions),
                    new CartContext(
                            Instant.now(),
                            timezone,
                            store == null ? null : store.optString("id"),
                            context.has("customerId") && !context.isNull("customerId")
                                    ? context.optString("customerId")
                                    : null,
                            customerGroupIds()
                    )
            );
        } catch (Exception error) {
            Log.w("DALBETO-PROMO", "promotions failed", error);
            return null;
        }
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public final void addModifiedToCart(JSONArray selectedModifiers, JSONObject product, JSONObject variant) throws JSONException {
        // The stock check counts every line of this variant, whatever its modifiers, plus the one
        // unit being added.
        double alreadyInCart = variantQtyInCart(variant.getString("id"));
        if (!checkSaleAllowed(product, variant, alreadyInCart + 1.0)) return;

        String optionKey = ModifierPricing.modifierKey(selectedModifiers);
        ModifierPricing.applyModifiers(
                new JSONObject()
                        .put("unitPrice", variant.getDouble("price"))
                        .put("modifiers", selectedModifiers)
        );

        // An existing line is bumped only when both the variant id and the modifier key match.
        // Otherwise a new line with qty 1 is appended.
        for (int i = 0; i < cartItems.length(); i++) {
            JSONObject line = cartItems.getJSONObject(i);
            if (!line.optString("variantId").equals(variant.optString("id"))) continue;

            JSONArray lineModifiers = line.optJSONArray("modifiers");
            String lineKey = ModifierPricing.modifierKey(lineModifiers);
            if (lineKey.equals(optionKey)) {
                line.put("qty", line.getDouble("qty") + 1.0);
                // Reprice before persisting, so the saved draft and the rendered cart show the
                // same prices.
                repriceDraftLines();
                persistDraft();
                renderScreen();
                return;
            }
        }

        // unitPrice, listPrice and stdPrice all start at the variant price. An empty taxRateId is
        // stored as JSON null, and tracking defaults to "none".
        JSONObject newLine = new JSONObject()
                .put("id", randomId())
                .put("productId", product.getString("id"))
                .put("variantId", variant.getString("id"))
                .put("name", product.getString("name"))
                .put("sku", variant.optString("sku"))
                .put("qty", 1)
                .put("unitPrice", variant.getDouble("price"))
                .put("listPrice", variant.getDouble("price"))
                .put("stdPrice", variant.getDouble("price"))
                .put("modifiers", selectedModifiers)
                .put("taxRateId", product.optString("taxRateId").isEmpty() ? JSONObject.NULL : product.optString("taxRateId"))
                .put("tracking", product.optString("tracking", "none"));

        cartItems.put(newLine);
        repriceDraftLines();
        persistDraft();
        renderScreen();
    }

    /**
     * An entry saved on another day is ignored and an empty object is returned.
     */
    public final JSONObject getDayEntry(String visitId) {
        JSONObject pending = JsonLookup.pendingVisits(this).optJSONObject(visitId);
        return pending != null && today().equals(pending.optString("day"))
                ? pending
                : new JSONObject();
    }

    public final JSONObject findVariant(String variantId) {
        JSONArray variants = config.optJSONArray("variants");
        if (variants == null) return new JSONObject();

        for (int i = 0; i < variants.length(); i++) {
            JSONObject variant = variants.optJSONObject(i);
            if (variantId.equals(variant.optString("id"))) return variant;
        }

        return new JSONObject();
    }

    public final boolean isAutoPrintEnabled() {
        UUID serviceUuid = CatPrinterUtils.SERVICE_UUID;
        return getSharedPreferences("catPrinter", MODE_PRIVATE)
                .getBoolean("autoPrint", true);
    }

    public final void savePendingVisit(String visitId, String key, Object value) {
        try {
            JSONObject pending = JsonLookup.pendingVisits(this);
            JSONObject entry = pending.optJSONObject(visitId);
            // An entry from another day is replaced, not merged, so only today's keys survive.
            // Failures are swallowed and nothing is saved.
            if (entry == null || !today().equals(entry.optString("day"))) {
                entry = new JSONObject().put("day", today());
                pending.put(visitId, entry);
            }

            entry.put(key, value);
            getSharedPreferences("native-register-van", MODE_PRIVATE)
                    .edit()
                    .putString("pendingVisit", pending.toString())
                    .apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sums quantities over all lines of the variant. A line without a numeric qty makes optDouble
     * return NaN, which turns the whole total into NaN.
     */
    public final double variantQtyInCart(String variantId) {
        double total = 0.0;
        for (int i = 0; i < cartItems.length(); i++) {
            if (variantId.equals(cartItems.optJSONObject(i).optString("variantId"))) {
                total += cartItems.optJSONObject(i).optDouble("qty");
            }
        }
        return total;
    }

    /**
     * Stock left for sale is onHand minus the quantity the offline store counts as uncovered. For
     * example, onHand 10 with 3 uncovered gives 7. A missing onHand counts as 0, so the result can
     * be negative.
     */
    public final double availableStock(JSONObject variant) {
        double onHand = variant.optDouble("onHand", 0.0);
        double uncovered = offlineStore.getUncoveredQuantity(variant.optString("id"));
        return onHand - uncovered;
    }

    public final void submitOrder(JSONObject orderData) throws JSONException {
        // Either permission is enough. Because hasPermission is false without staff, currentStaff
        // is non-null past this check.
        if (!hasPermission("restaurant.tables") && !hasPermission("pos.sell")) {
            showToast("ບໍ່ມີສິດຈັດການໂຕະ");
            return;
        }

        orderData.put("id", randomId())
                .put("userId", currentStaff.getString("id"))
                .put("at", nowIsoString());

        // The order is queued offline before the sync attempt, so it is kept even when the sync
        // cannot reach the server.
        offlineStore.queueOperation("order", orderData);
        showHistory();
        startSync(true);
    }

    /**
     * If every permission is already granted, the callback runs at once. Only when something is
     * missing is it stored for later.
     */
    public final void requestBluetoothPermissions(Runnable callback) {
        String[] permissions;
        // From API 31 Bluetooth scan and connect are runtime permissions. Earlier versions need
        // fine location for Bluetooth scanning.
        if (Build.VERSION.SDK_INT >= 31) {
            permissions = new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
        } else {
            permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        }

        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (checkSelfPermission(permission) != 0) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.run();
            return;
        }

        permissionCallback = callback;
        permissionTask = new RegisterActivityTask(this, 8);
        requestPermissions(missing.toArray(new String[0]), 82);
    }

    /**
     * Each line is rounded separately as a float before summing, so two lines of 1.5 count as 2 +
     * 2 = 4.
     */
    public final int totalQty() {
        int total = 0;
        for (int i = 0; i < cartItems.length(); i++) {
            total += Math.round((float) cartItems.optJSONObject(i).optDouble("qty"));
        }
        return total;
    }

    public final void requestStopLocation(
            String visitId,
            String kind,
            String caption,
            String outcome,
            JSONArray imageUrls,
            JSONObject payload
    ) {
        // Without signed-in staff no location is requested. The staff id is captured now, before
        // the location arrives.
        JSONObject staff = currentStaff;
        if (staff == null) return;

        String staffId = staff.optString("id");

        JsonLookup.withLocation(this, new StopLocationTask(this, payload, visitId, staffId, kind, caption, imageUrls, outcome));
    }

    public final String cartSummary() {
        // displayOrigin wins over label. A table order with neither gets a fixed table-bill label.
        // The result reads origin · units · lines, with units rounded per line.
        String originLabel = context.optString("displayOrigin", context.optString("label", ""));
        if (originLabel.isEmpty() && context.has("orderId")) {
            originLabel = "ບິນໂຕະ";
        }
        return (originLabel.isEmpty() ? "" : originLabel + " · ")
                + totalQty() + " ໜ່ວຍ · "
                + cartItems.length() + " ລາຍການ";
    }

    /**
     * Swaps in the matching record from the current config so changed roles and permissions take
     * effect. A staff member no longer listed is signed out and sent to the login screen.
     */
    public final boolean refreshCurrentStaff() {
        JSONObject staff = currentStaff;
        if (staff == null) return false;

        JSONObject match = StaffDirectory.find(config.optJSONArray("staff"), staff);
        if (match != null) {
            currentStaff = match;
            offlineStore.setStaff(match);
            return true;
        }

        // The signed-in staff member is no longer in the config
        currentStaff = null;
        offlineStore.setStaff(null);
        showLoginScreen();
        return false;
    }

    public final LinearLayout createCardContainer() {
        LinearLayout card = ViewFactory.panel(this);
        card.setBackground(
                ViewFactory.rounded(
                        Color.WHITE,
                        ViewFactory.dp(this, 16.0F),
                        ViewFactory.dp(this, 1.0F),
                        -1972757
                )
        );
        return card;
    }

    public final TextView createCenteredLabel(String text) {
        TextView label = ViewFactory.label(this, text, 17.0F, -10984332, true);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /**
     * Sync is skipped while a sync or other work is running, while offline, and during the first
     * 20000 ms after startedAt.
     */
    public final void maybeStartSync() {
        if (syncing || busy) return;
        if (!api.isOnline()) return;
        if (System.currentTimeMillis() - startedAt < 20000L) return;

        // The flag is set before the thread starts, so a second call cannot start another sync in
        // the meantime.
        syncing = true;

        (new Thread(new RegisterActivityTask(this, 22))).start();
    }

    public final LinearLayout createTitleBar(String title, String subtitle, Runnable onBack) {
        pendingAction = onBack;

        LinearLayout titleBar = ViewFactory.row(this);
        titleBar.setPadding(
                ViewFactory.dp(this, 12.0F),
                ViewFactory.dp(this, 8.0F),
                ViewFactory.dp(this, 16.0F),
                ViewFactory.dp(this, 12.0F)
        );
        titleBar.setBackgroundColor(Color.WHITE);

        View backButton = ViewFactory.iconButton(this, "\u2039");
        backButton.setContentDescription("\u0e81\u0eb1\u0e9a\u0e84\u0eb7\u0e99");
        backButton.setOnClickListener(new RunnableClick(onBack, 0));
        titleBar.addView(backButton);

        LinearLayout textColumn = ViewFactory.column(this);
        textColumn.setPadding(ViewFactory.dp(this, 8.0F), 0, 0, 0);
        textColumn.addView(ViewFactory.label(this, title, 22.0F, -15195600, true));
        textColumn.addView(ViewFactory.label(this, subtitle, 12.0F, -10984332, false));
        titleBar.addView(textColumn, ViewFactory.weight(1.0F));

        return titleBar;
    }

    /**
     * Lines of a draft tied to an appointment or order cannot be edited here; a toast is shown
     * instead.
     */
    public final void changeLineQty(int index, int delta) {
        if (!context.has("appointmentId") && !context.has("orderId")) {
            JSONObject line = cartItems.optJSONObject(index);
            double qty = line.optDouble("qty");
            double change = delta;
            double newQty = qty + change;
            // Dropping to zero or below removes the line without a stock check. Any other change
            // must pass checkSaleAllowed against the variant's total quantity plus delta.
            if (newQty <= 0.0) {
                cartItems.remove(index);
            } else {
                try {
                    JSONObject product = findProduct(line.optString("productId"));
                    JSONObject variant = findVariant(line.optString("variantId"));
                    if (checkSaleAllowed(product, variant, variantQtyInCart(variant.optString("id")) + change)) {
                        line.put("qty", newQty);
                    }
                } catch (Exception ignored) {
                }
            }
            repriceDraftLines();
            persistDraft();
            // The wide sell screen needs a full render; elsewhere only the cart is redrawn.
            if ("sell".equals(currentScreen) && ScreenInfo.isWide(this)) {
                renderScreen();
            } else {
                renderCart();
            }
            return;
        }
        showToast("\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e88\u0eb2\u0e81\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d \u00b7 \u0ec1\u0e81\u0ec9\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d\u0e81\u0ec8\u0ead\u0e99");
    }

    /**
     * Fails when the staff lacks pos.refund, or when a session is open and its shift is missing or
     * marked closing.
     */
    public final void checkRefundAndShift() {
        if (!hasPermission("pos.refund")
                || (isSessionOpen()
                && (offlineStore.getShift() == null
                || offlineStore.getShift().optBoolean("closing")))) {
            ErrorReporter.fail("ຕ້ອງເປີດກະຂາຍ ແລະມີສິດຄືນເງິນ");
        }
    }

    public final void addScrollable(LinearLayout container, LinearLayout content) {
        ScrollView scroll = new ScrollView(this);
        // fillViewport stretches short content to at least the viewport height.
        scroll.setFillViewport(true);
        scroll.setClipToPadding(false);
        scroll.addView(content);

        Errors.addWeighted(-1, 0, 1.0F, container, scroll);
    }

    /**
     * Move or merge is blocked while any order or sale operation still awaits sync, then while
     * either order id sits in the current or a held draft.
     */
    public final void checkMoveMerge(String fromOrderId, String toOrderId) throws JSONException {
        if (hasPermission("restaurant.move_merge")) {
            JSONArray pending = offlineStore.pendingOperations();
            for (int i = 0; i < pending.length(); i++) {
                if (Errors.fieldEquals(pending, i, "kind", "order") || Errors.fieldEquals(pending, i, "kind", "sale")) {
                    ErrorReporter.fail("Sync \u0e9a\u0eb4\u0e99/\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ec3\u0eab\u0ec9\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94\u0e81\u0ec8\u0ead\u0e99\u0ea5\u0ea7\u0ea1\u0ec2\u0e95\u0eb0");
                    return;
                }
            }

            // Index -1 checks the current draft, the rest check held drafts
            JSONArray held = offlineStore.heldDrafts();
            // Index -1 stands for the current draft, so one loop covers it and the held drafts
            // alike.
            for (int i = -1; i < held.length(); i++) {
                JSONObject draft;
                if (i < 0) {
                    draft = offlineStore.currentDraft();
                } else {
                    draft = held.getJSONObject(i).getJSONObject("draft");
                }
                // A draft with no context or no orderId is compared as an empty string.
                JSONObject draftContext = draft == null ? null : draft.optJSONObject("context");
                String orderId = draftContext == null ? "" : draftContext.optString("orderId");
                if (orderId.equals(fromOrderId) || orderId.equals(toOrderId)) {
                    ErrorReporter.fail("\u0ea1\u0eb5\u0e9a\u0eb4\u0e99\u0e82\u0ead\u0e87\u0ec2\u0e95\u0eb0\u0e99\u0eb5\u0ec9\u0ec3\u0e99\u0e81\u0eb0\u0e95\u0ec8\u0eb2/\u0e9a\u0eb4\u0e99\u0e9e\u0eb1\u0e81 \u00b7 \u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e81\u0ec8\u0ead\u0e99\u0ea5\u0ea7\u0ea1");
                    break;
                }
            }
            return;
        }
        ErrorReporter.fail("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e94\u0ea5\u0ea7\u0ea1\u0ec2\u0e95\u0eb0");
    }

    public final void showLoadRequestScreen(String filterType) {
        currentScreen = "loadreq";

        LinearLayout screen = ViewFactory.column(this);
        screen.setBackgroundColor(-591879);

        screen.addView(
                createHeader(
                        "\u0e82\u0ecd\u0ec2\u0eab\u0ebc\u0e94\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e82\u0eb6\u0ec9\u0e99\u0ea5\u0ebb\u0e94",
                        "ສົ່ງໃຫ້ສາງອະນຸມັດ",
                        new RegisterActivityTask(this, 4),
                        "‹"
                )
        );

        LinearLayout body = ViewFactory.column(this);
        body.setPadding(
                ViewFactory.dp(this, 12.0F),
                ViewFactory.dp(this, 4.0F),
                ViewFactory.dp(this, 12.0F),
                ViewFactory.dp(this, 16.0F)
        );

        RegisterActivityTask backHandler = new RegisterActivityTask(this, 5);

        // lookupCache is the selection map shared with addLookupResults, so the send button below
        // reflects what was picked.
        LookupSelector addHandler = new LookupSelector(this, 1);

        addLookupResults(
                body,
                filterType,
                lookupCache,
                null,
                backHandler,
                addHandler
        );

        ScrollView scroll = new ScrollView(this);
        scroll.addView(body);
        Errors.addWeighted(-1, 0, 1.0F, screen, scroll);

        View sendButton = ViewFactory.primaryButton(
                this,
                lookupCache.isEmpty() ? "ສົ່ງຄຳຂໍ" : "ສົ່ງຄຳຂໍ " + lookupCache.size() + " ລາຍການ"
        );
        // With nothing selected the button is disabled and its label carries no count.
        sendButton.setEnabled(!lookupCache.isEmpty());
        sendButton.setOnClickListener(new ActivityClick(this, 5));

        ViewGroup bottom = ViewFactory.panel(this);
        bottom.addView(
                sendButton,
                new LinearLayout.LayoutParams(
                        -1,
                        ViewFactory.dp(this, 52.0F)
                )
        );
        screen.addView(bottom);

        showScreen(screen);
    }
}
