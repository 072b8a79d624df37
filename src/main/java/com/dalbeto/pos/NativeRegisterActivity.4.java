package com.dalbeto.pos;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.RegisterActivityTask;
import unnamed.ModifierPricing;
import unnamed.RegisterApiClient;
import unnamed.LineAllocation;
import unnamed.ParkClickListener;
import unnamed.StartSaleClickListener;
import unnamed.RegisterActionListener;
import unnamed.LineDiscount;
import unnamed.PromotionResult;
import unnamed.OfflineCacheStore;
import unnamed.ViewFactory;
import unnamed.ApiErrors;

/**
 * Keeps register state in mutable public fields. cartItems, context and config feed both the sale
 * builder and the screens.
 */
public final class NativeRegisterActivity extends Activity {
    public final Handler handler;
    public RegisterApiClient api;
    public OfflineCacheStore offlineCache;
    /**
     * Fixed to Asia/Vientiane, so parked-sale times display in that zone whatever the device zone
     * is.
     */
    public final ZoneId timeZone = ZoneId.of("Asia/Vientiane");

    public boolean busy;
    public JSONObject config;
    public JSONObject currentStaff;
    public JSONObject context = new JSONObject();
    public JSONArray cartItems = new JSONArray();

    public String searchText = "";
    public String currentScreen = "";

    public TextView statusView;
    public TextView statusLabel;
    public Uri photoUri;

    /**
     * Builds a completed offline cash sale from the cart. If a check fails, it shows a message and
     * returns null. Checks run in order: cart, shift and permission, then stock, then tendered.
     */
    public final JSONObject buildSaleJson(double tendered) throws JSONException {
        // The sale is refused when the cart is empty, when the register is read-only with no shift
        // or a closing shift, or when staff lack "pos.sell". The method returns null rather than
        // throwing, so callers must treat null as no sale.
        if (cartItems.length() == 0 || (isReadOnly() && (offlineCache.getShift() == null || offlineCache.getShift().optBoolean("closing"))) || !hasPermission("pos.sell")) {
            ApiErrors.showMessage("ກວດກະຕ່າ, ກະ ແລະສິດຂາຍ");
            return null;
        }
        // Stock is checked on every line before any totals are computed, so a single short line
        // rejects the whole sale.
        for (int i = 0; i < cartItems.length(); i++) {
            JSONObject item = cartItems.getJSONObject(i);
            JSONObject product = findProduct(item.optString("productId"));
            JSONObject variant = findVariant(item.optString("variantId"));
            double stock = findVariantStock(item.optString("variantId"));
            if (!checkSaleAllowed(product, variant, stock)) {
                ApiErrors.showMessage("ສິນຄ້າບໍ່ພຽງພໍ");
                return null;
            }
        }
        // Every per-line money figure comes from this one allocateLines() call. The arrays use the
        // same index as cartItems, so the cart must stay unchanged between here and the line loop
        // below.
        LineAllocation allocation = allocateLines();
        double[] taxExclusive = allocation.netAmounts;
        double[] lineTotals = allocation.lineTotals;
        double[] lineTaxes = allocation.taxAmounts;
        double[] lineDiscounts = allocation.lineDiscounts;
        PromotionResult promo = currentPromotions();
        // Tendered must be finite and cover the allocated total, which already includes cash
        // rounding. NaN and infinity are rejected. For example, a total of 25,000 with 20,000
        // tendered is refused.
        if (!Double.isFinite(tendered) || tendered < allocation.total) {
            ApiErrors.showMessage("ເງິນບໍ່ພຽງພໍ");
            return null;
        }
        JSONObject tenant = config.getJSONObject("tenant");
        JSONObject store = config.getJSONObject("store");
        JSONObject register = config.getJSONObject("register");
        JSONObject shift = offlineCache.getShift();
        String saleId = randomId();
        String createdAt = nowIsoString();
        JSONArray lines = new JSONArray();
        String priceMode = tenant.optString("priceMode", "inclusive");
        double defaultTaxRate = defaultTaxRate();
        double grossTotal = 0;
        double taxTotal = 0;
        double netSaleTotal = 0;
        for (int i = 0; i < cartItems.length(); i++) {
            JSONObject item = cartItems.getJSONObject(i);
            findProduct(item.optString("productId"));
            double qty = item.optDouble("qty");
            double unitPrice = item.optDouble("unitPrice");
            double gross = allocation.grossAmounts[i];
            // taxRatePct is only the rate reported on the line, and it is 0 for a tax-exempt
            // context. The tax amount itself always comes from the allocation.
            double taxRatePct = context.optBoolean("taxExempt") ? 0 : findTaxRate(item.optString("taxRateId"), defaultTaxRate);
            double lineTax = lineTaxes[i];
            double lineTotal = lineTotals[i];
            double lineNet = taxExclusive[i];
            grossTotal += gross;
            taxTotal += lineTax;
            netSaleTotal += lineNet;
            // Promotion discounts are matched to lines by position. Lines past the end of
            // promo.lineDiscounts get no promotion amount and a null promotionId.
            LineDiscount promoLine = promo == null || i >= promo.lineDiscounts.size() ? null : (LineDiscount) promo.lineDiscounts.get(i);
            // An empty sku or taxRateId is written as JSON null, not "". staffId falls back to the
            // context's staff when the item has none.
            lines.put(new JSONObject()
                .put("id", item.getString("id"))
                .put("lineNo", i + 1)
                .put("productId", item.getString("productId"))
                .put("variantId", item.getString("variantId"))
                .put("name", item.getString("name"))
                .put("sku", item.optString("sku") == null || item.optString("sku").isEmpty() ? JSONObject.NULL : item.optString("sku"))
                .put("qty", qty)
                .put("unitPrice", unitPrice)
                .put("listPrice", item.optDouble("listPrice", unitPrice))
                .put("priceOverrideBy", JSONObject.NULL)
                .put("modifiers", item.optJSONArray("modifiers") == null ? new JSONArray() : item.optJSONArray("modifiers"))
                .put("modifiersTotal", ModifierPricing.sumModifierPrice(item.optJSONArray("modifiers")))
                .put("discountPct", JSONObject.NULL)
                .put("discountAmount", JSONObject.NULL)
                .put("discountApprovedBy", JSONObject.NULL)
                .put("promoDiscount", promoLine == null ? 0 : promoLine.amount)
                .put("promotionId", promoLine == null || promoLine.promotionId() == null ? JSONObject.NULL : promoLine.promotionId())
                .put("taxRateId", item.optString("taxRateId") == null || item.optString("taxRateId").isEmpty() ? JSONObject.NULL : item.optString("taxRateId"))
                .put("taxRatePct", taxRatePct)
                .put("note", "")
                .put("gross", gross)
                .put("lineDiscount", lineDiscounts[i])
                .put("orderDiscountAlloc", allocation.orderDiscountAllocations[i])
                .put("tax", lineTax)
                .put("net", lineNet)
                .put("lineTotal", lineTotal)
                .put("staffId", item.has("staffId") ? item.opt("staffId") : context.opt("staffId"))
                .put("orderItemId", item.opt("orderItemId"))
                .put("refundedQty", 0)
                .put("refundedAmount", 0));
        }
        // Sale totals are rounded to 2 places only here, after summing the unrounded line amounts.
        double subtotal = round2(grossTotal);
        round2(taxTotal);
        double netTotal = round2(netSaleTotal);
        // The unrounded total is rebuilt by taking the cash rounding back out of the allocated
        // total, and rounding is the difference between the two. For example, a total of 25,000
        // with a roundingAmount of 40 gives unroundedTotal 24,960 and rounding 40.
        double unroundedTotal = round2(allocation.total - allocation.roundingAmount);
        double unit = tenant.optDouble("cashRounding", 1);
        double total = allocation.total;
        double rounding = round2(total - unroundedTotal);
        // Change cannot be negative here, because tendered below total was already rejected.
        double change = round2(tendered - total);
        JSONObject totals = new JSONObject()
            .put("subtotal", subtotal)
            .put("lineDiscountTotal", sumRounded(lineDiscounts))
            .put("orderDiscount", allocation.orderDiscount)
            .put("discountTotal", round2(sumRounded(lineDiscounts) + allocation.orderDiscount))
            .put("netTotal", netTotal)
            .put("taxTotal", allocation.taxTotal())
            .put("serviceCharge", allocation.serviceCharge)
            .put("serviceChargeTax", allocation.serviceChargeTax)
            .put("tip", 0)
            .put("rounding", rounding)
            .put("total", total);
        // Net, tax and gross amounts grouped by tax rate; index 0 = net, 1 = tax, 2 = gross.
        TreeMap<Double, double[]> taxBuckets = new TreeMap<>();
        // The TreeMap merges lines that share a resolved rate into one entry and lists taxByRate
        // in ascending rate order.
        for (int i = 0; i < cartItems.length(); i++) {
            double rate = findTaxRate(cartItems.optJSONObject(i).optString("taxRateId"), defaultTaxRate());
            double[] bucket = taxBuckets.computeIfAbsent(rate, ignored -> new double[3]);
            bucket[0] += taxExclusive[i];
            bucket[1] += lineTaxes[i];
            bucket[2] += lineTotals[i];
        }
        // The service charge is taxed at the default rate. It joins that rate's bucket only when
        // it carries tax, and creates the bucket if no line uses that rate.
        if (allocation.serviceChargeTax > 0) {
            double rate = defaultTaxRate();
            double[] bucket = taxBuckets.computeIfAbsent(rate, ignored -> new double[3]);
            bucket[0] += allocation.serviceCharge;
            bucket[1] += allocation.serviceChargeTax;
            bucket[2] += allocation.serviceCharge + allocation.serviceChargeTax;
        }
        JSONArray totalsByTaxRate = new JSONArray();
        // Each rate's sums are rounded once, after all lines have been added, so per-line rounding
        // does not build up.
        for (Map.Entry<Double, double[]> entry : taxBuckets.entrySet()) {
            totalsByTaxRate.put(new JSONObject()
                .put("ratePct", entry.getKey())
                .put("net", round2(entry.getValue()[0]))
                .put("tax", round2(entry.getValue()[1]))
                .put("gross", round2(entry.getValue()[2])));
        }
        totals.put("taxByRate", totalsByTaxRate);
        // Each sale built here has exactly one cash payment in the base currency at rate 1, so
        // amount and amountBase both equal the total.
        JSONObject payment = new JSONObject()
            .put("id", randomId())
            .put("method", "cash")
            .put("currency", tenant.optString("baseCurrency", "LAK"))
            .put("rate", 1)
            .put("amount", total)
            .put("amountBase", total)
            .put("tendered", round2(tendered))
            .put("changeBase", change)
            .put("reference", JSONObject.NULL)
            .put("cardLast4", JSONObject.NULL);
        // The sale is stamped offline and unsynced. receiptToken is two random UUIDs with the
        // hyphens removed, giving 64 hex characters. createdAt and completedAt come from separate
        // clock reads.
        return new JSONObject()
            .put("id", saleId)
            .put("number", nextReceiptNumber())
            .put("storeId", store.getString("id"))
            .put("registerId", register.getString("id"))
            .put("shiftId", shift == null ? JSONObject.NULL : shift.getString("id"))
            .put("orderId", context.opt("orderId"))
            .put("orderType", context.opt("orderType"))
            .put("appointmentId", context.opt("appointmentId"))
            .put("customerOrderId", context.has("customerOrderId") ? context.opt("customerOrderId") : JSONObject.NULL)
            .put("customerId", context.opt("customerId"))
            .put("customerName", context.opt("customerName"))
            .put("userId", currentStaff.getString("id"))
            .put("userName", currentStaff.getString("name"))
            .put("status", "completed")
            .put("priceMode", priceMode)
            .put("taxMethod", tenant.optString("taxMethod", "order"))
            .put("roundingUnit", unit)
            .put("roundingMode", tenant.optString("cashRoundingMode", "nearest"))
            .put("serviceChargePct", serviceChargeRate())
            .put("serviceChargeTaxRatePct", defaultTaxRate)
            .put("orderDiscountPct", JSONObject.NULL)
            .put("memberDiscountPct", getLoyaltyDiscountPct() > 0 ? getLoyaltyDiscountPct() : JSONObject.NULL)
            .put("orderDiscountAmount", JSONObject.NULL)
            .put("orderDiscountApprovedBy", JSONObject.NULL)
            .put("promoOrderDiscount", promo == null ? 0 : promo.orderDiscount)
            .put("promotions", promo == null ? new JSONArray() : promo.promotionsJson())
            .put("couponCodes", new JSONArray(couponCodes()))
            .put("note", "")
            .put("businessDate", today())
            .put("createdAt", createdAt)
            .put("completedAt", nowIsoString())
            .put("lines", lines)
            .put("payments", new JSONArray().put(payment))
            .put("totals", totals)
            .put("paidTotal", total)
            .put("changeTotal", change)
            .put("refundedTotal", 0)
            .put("receiptToken", UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""))
            .put("isOffline", true)
            .put("synced", false);
    }

    /**
     * Rebuilds the whole parked-sales screen from the offline cache on each call. currentScreen is
     * set before anything is built.
     */
    public final void showParkedSales() {
        currentScreen = "parked";
        JSONArray parked = offlineCache.getParkedCarts();
        LinearLayout page = ViewFactory.createVerticalLayout(this);
        page.addView(createActionCard("ພັກບິນ", parked.length() + " ບິນ · ເກັບໃນເຄື່ອງນີ້", new RegisterActivityTask(this, 23)));
        LinearLayout content = ViewFactory.createVerticalLayout(this);
        int pad = ViewFactory.dp(this, 20.0F);
        content.setPadding(pad, pad, pad, pad);

        // The current-cart card with the park button is added only when the cart has items.
        if (cartItems.length() > 0) {
            LinearLayout card = newSectionCard();
            card.addView(ViewFactory.createTextView(this, "ກະຕ່າທີ່ກຳລັງຂາຍ", 13.0F, 0xff586474, true));
            card.addView(ViewFactory.createTextView(this, formatAmount(allocateLines().total) + " ₭", 28.0F, 0xff182230, true), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 6));
            card.addView(ViewFactory.createTextView(this, cartItemCount() + " ໜ່ວຍ · ພັກໄວ້ເພື່ອຂາຍໃຫ້ລູກຄ້າຄົນຕໍ່ໄປ", 13.0F, 0xff586474, false), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4));
            card.addView(ViewFactory.createTextView(this, "ຊື່ບິນ / ໝາຍເຫດ (ບໍ່ບັງຄັບ)", 14.0F, 0xff182230, true), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 18));
            EditText label = createInputField(1, "ເຊັ່ນ ລູກຄ້າລໍຖ້າ");
            label.setMinHeight(ViewFactory.dp(this, 52.0F));
            // Park labels are limited to 120 characters.
            label.setFilters(new InputFilter[] { new InputFilter.LengthFilter(120) });
            card.addView(label, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8));
            View park = ViewFactory.createSecondaryButton(this, "ພັກບິນນີ້");
            card.addView(park, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 14));
            park.setOnClickListener(new ParkClickListener(this, label, 0));
            content.addView(card);
        }

        content.addView(ViewFactory.createTextView(this, "ບິນທີ່ພັກໄວ້ · " + parked.length(), 18.0F, 0xff182230, true), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 24));
        if (parked.length() == 0) {
            LinearLayout empty = newSectionCard();
            empty.addView(ViewFactory.createTextView(this, "Ⅱ", 32.0F, 0xffc8102e, true));
            empty.addView(ViewFactory.createTextView(this, "ຍັງບໍ່ມີບິນທີ່ພັກໄວ້", 18.0F, 0xff182230, true), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12));
            empty.addView(ViewFactory.createTextView(this, "ເມື່ອລູກຄ້າຍັງບໍ່ພ້ອມຈ່າຍ ທ່ານສາມາດພັກບິນໄວ້ ແລ້ວເປີດຄືນຈາກໜ້ານີ້. ການພັກບິນຍັງບໍ່ແມ່ນການຮັບເງິນ.", 14.0F, 0xff586474, false), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8));
            View startSale = ViewFactory.createPrimaryButton(this, "ກັບໄປໜ້າຂາຍ");
            startSale.setOnClickListener(new StartSaleClickListener(this, 0));
            empty.addView(startSale, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 18));
            content.addView(empty, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12));
        }
        // This warning appears only when a cart is in progress and parked sales exist.
        if (parked.length() > 0 && cartItems.length() > 0) {
            content.addView(ViewFactory.createTextView(this, "ພັກບິນປັດຈຸບັນ ຫຼືຂາຍໃຫ້ສຳເລັດກ່ອນເປີດບິນອື່ນ", 13.0F, 0xff925f00, false), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8));
        }
        for (int i = 0; i < parked.length(); i++) {
            JSONObject cart = parked.optJSONObject(i);
            LinearLayout card = newSectionCard();
            card.addView(ViewFactory.createTextView(this, cart.optString("label"), 18.0F, 0xff182230, true));
            String meta = cart.optString("user") + " · ";
            String createdAt = cart.optString("createdAt");
            try {
                // The parked time is shown as day/month and time in the register's fixed zone. If
                // createdAt is not a valid ISO instant, the raw string is shown instead.
                createdAt = DateTimeFormatter.ofPattern("dd/MM · HH:mm").withZone(timeZone).format(Instant.parse(createdAt));
            } catch (Exception ignored) {
            }
            card.addView(ViewFactory.createTextView(this, meta + createdAt, 12.0F, 0xff586474, false), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4));
            // Every parked cart must hold a draft object with a lines array, because neither is
            // checked for null here.
            JSONArray lines = cart.optJSONObject("draft").optJSONArray("lines");
            for (int j = 0; j < lines.length(); j++) {
                JSONObject line = lines.optJSONObject(j);
                card.addView(ViewFactory.createTextView(this, formatNumber(line.optDouble("qty")) + " × " + line.optString("name"), 14.0F, 0xff182230, false), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8));
            }
            View recall = ViewFactory.createPrimaryButton(this, "ເປີດບິນຄືນ");
            // Recall is enabled only while the cart is empty, which matches the warning shown
            // above the list.
            recall.setEnabled(cartItems.length() == 0);
            recall.setOnClickListener(new RegisterActionListener(this, cart, 0));
            card.addView(recall, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16));
            content.addView(card, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12));
        }
        attachScrollContent(page, content);
        page.addView(createTabBar("operations"));
        showScreen(page);
    }

    /**
     * The shift number uses the same nextReceiptNumber() source as sales, prefixed with "SH-". The
     * opening float is rounded to 2 places, and counts starts empty.
     */
    public final JSONObject buildShiftOpenJson(double amount) {
        try {
            String id = randomId();
            String receiptNumber = nextReceiptNumber();
            return new JSONObject()
                .put("id", id)
                .put("number", "SH-".concat(receiptNumber))
                .put("storeId", config.getJSONObject("store").getString("id"))
                .put("registerId", config.getJSONObject("register").getString("id"))
                .put("businessDate", today())
                .put("openedBy", currentStaff.getString("id"))
                .put("openedAt", nowIsoString())
                .put("openingFloat", round2(amount))
                .put("counts", new JSONObject());
        } catch (Exception error) {
            // Any failure, including missing store or register config or an unset currentStaff, is
            // rethrown unchecked, so callers never receive null.
            throw new IllegalStateException(error);
        }
    }

}
