package com.dalbeto.pos;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ActionRunnable;
import unnamed.ErrorReporter;
import unnamed.Errors;
import unnamed.OfflineCacheStore;
import unnamed.PaymentTypeListener;
import unnamed.PosUiTask;
import unnamed.QuantityListener;
import unnamed.RegisterActionListener;
import unnamed.RegisterActivityTask;
import unnamed.TextChangedRunner;
import unnamed.VanStore;
import unnamed.ViewFactory;

public final class NativeRegisterActivity extends Activity {
  public OfflineCacheStore store;
  public JSONObject config;
  public JSONObject context = new JSONObject();
  public JSONArray cartItems = new JSONArray();
  public String searchText = "";
  public String categoryFilter = "all";
  public String currentScreen = "";
  public Dialog dialog;
  public final HashSet pendingIds = new HashSet();

  public JSONObject config2;

  public boolean busy;

  public RegisterActivityTask registerTask;
  public int pageIndex;
  public String statusText = "";
  public final LinkedHashMap cartLines;
  public int counter;
  public final Handler handler;
  public String selectedId;

  // Reports when one of the given order lines is already in a queued sale or a parked draft of that order.
  public final void ensureItemsNotBilled(String orderId, JSONArray itemIds) throws JSONException {
    String message = billedItemsMessage(orderId, itemIds);
    if (message != null) {
      ErrorReporter.report(message);
    }
  }

  /**
   * Returns null when no line id of this order appears in any queued sale or parked draft. It
   * throws JSONException when a stored entry lacks its "sale"/"draft" wrapper or a matching entry
   * lacks "lines".
   */
  private String billedItemsMessage(String orderId, JSONArray itemIds) throws JSONException {
    JSONArray sales = store.getQueuedSales();
    JSONArray drafts = store.getParkedDrafts();
    for (int i = 0; i < sales.length(); i++) {
      JSONObject sale = sales.getJSONObject(i).getJSONObject("sale");
      if (orderId.equals(sale.optString("orderId"))) {
        JSONArray lines = sale.getJSONArray("lines");
        for (int j = 0; j < lines.length(); j++) {
          for (int k = 0; k < itemIds.length(); k++) {
            if (Errors.fieldEquals(lines, j, "orderItemId", itemIds.getString(k))) {
              return "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e99\u0eb5\u0ec9\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e9a\u0eb4\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e81\u0ea7\u0e94\u0e9b\u0eb0\u0eab\u0ea7\u0eb1\u0e94/Sync";
            }
          }
        }
      }
    }
    for (int i = 0; i < drafts.length(); i++) {
      JSONObject draft = drafts.getJSONObject(i).getJSONObject("draft");
      // A draft may have no context; such drafts are skipped rather than failing.
      JSONObject draftContext = draft.optJSONObject("context");
      if (draftContext != null && orderId.equals(draftContext.optString("orderId"))) {
        JSONArray lines = draft.getJSONArray("lines");
        for (int j = 0; j < lines.length(); j++) {
          for (int k = 0; k < itemIds.length(); k++) {
            if (Errors.fieldEquals(lines, j, "orderItemId", itemIds.getString(k))) {
              return "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e99\u0eb5\u0ec9\u0ea2\u0eb9\u0ec8\u0ec3\u0e99\u0e9a\u0eb4\u0e99\u0e9e\u0eb1\u0e81\u0ec4\u0ea7\u0ec9";
            }
          }
        }
      }
    }
    return null;
  }

  public final void checkout(JSONObject sale, Button confirmButton) throws JSONException {
    // An appointment context wins over an order context. Only a context with neither is sold
    // directly.
    if (context.has("appointmentId")) {
      // Round-tripping through toString makes independent copies, so the background thread sees
      // the cart as it was at confirm time even if cartItems or context change later.
      JSONObject draft = new JSONObject().put("lines", new JSONArray(cartItems.toString()))
        .put("context", new JSONObject(context.toString()));
      // The cart snapshot is taken on this thread before the worker starts.
      String parked = store.getCart().toString();
      String day = context.optString("appointmentDate", today());
      new Thread(new ActionRunnable(this, day, sale, draft, parked, confirmButton, 3)).start();
    }
    else if (context.has("orderId")) {
      // Both permissions are required; lacking either one only reports and starts nothing.
      if (!hasPermission("restaurant.pay") || !hasPermission("pos.sell")) {
        ErrorReporter.report("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e94\u0e8a\u0eb3\u0ea5\u0eb0\u0e9a\u0eb4\u0e99\u0ec2\u0e95\u0eb0");
      }
      else {
        JSONObject draft2 = new JSONObject().put("lines", new JSONArray(cartItems.toString()))
          .put("context", new JSONObject(context.toString()));
        String parked2 = store.getCart().toString();
        JSONArray items = new JSONArray();
        for (int i = 0; i < cartItems.length(); i++) {
          // Every line in an order checkout must carry orderItemId; getString throws otherwise.
          items.put(cartItems.getJSONObject(i).getString("orderItemId"));
        }
        String billed = billedItemsMessage(context.getString("orderId"), items);
        // A line already queued or parked stops the checkout before any thread is started.
        if (billed != null) {
          ErrorReporter.report(billed);
          return;
        }
        new Thread(new ActionRunnable(this, sale, draft2, items, parked2, confirmButton, 2)).start();
      }
    }
    else {
      // Direct sale: queue it, reset the cart, and for a van stop reduce the customer's
      // receivable by the amount paid on account.
      JSONObject vanStop = context.optJSONObject("vanStop");
      store.queueSale(sale);
      cartItems = new JSONArray();
      context = new JSONObject();
      busy = false;
      if (vanStop != null) {
        JSONArray payments = sale.optJSONArray("payments");
        // Only "account" payments count. For example, account payments of 30000 and 20000 give
        // 50000, applied as -50000.
        double accountTotal = 0.0;
        for (int i = 0; payments != null && i < payments.length(); i++) {
          if ("account".equals(payments.optJSONObject(i).optString("method"))) {
            accountTotal = accountTotal + payments.optJSONObject(i).optDouble("amountBase");
          }
        }
        if (accountTotal > 0) VanStore.reduceStopAr(this, config, vanStop.optString("customerId"), -accountTotal);
        // Only van-stop sales are logged here.
        logSale("sold", null, sale.optString("id"), null, null, vanStop);
      }
      showDoneScreen(sale);
      startSync(true);
    }
  }

  // Re-prices the cart lines against the current price list: keeps stdPrice and skips
  // fixed-priced lines and lines that belong to an order.
  public final void repriceDraftLines() {
    // Order and appointment lines keep their prices; with no config2 nothing is repriced.
    if (config2 == null || context.has("appointmentId") || context.has("orderId")) return;
    JSONObject pl = VanStore.findPriceList(context.optString("priceListId", null), config2);
    try {
      for (int i = 0; i < cartItems.length(); i++) {
        JSONObject line = cartItems.getJSONObject(i);
        if (line.optBoolean("fixedPrice") || line.has("orderItemId")) continue; // fixed price or order line
        // The first pass stores the variant price as stdPrice. Later passes start from that stored
        // value rather than from the already adjusted unitPrice, so repeated repricing does not
        // compound.
        double std = line.has("stdPrice") ? line.optDouble("stdPrice") : findVariant(line.optString("variantId")).optDouble("price");
        double u = VanStore.computePrice(std, line.optDouble("qty"), pl, line.optString("variantId"));
        line.put("stdPrice", std).put("unitPrice", u).put("listPrice", u);
      }
    } catch (Exception ignored) {}
  }

  public final void showPreorder(final String query, final JSONObject customer) {
    currentScreen = "preorder";
    LinearLayout root = ViewFactory.createVerticalLayout(this);
    root.setBackgroundColor(0xFFF6F7F9);
    root.addView(createHeader("\u0eaa\u0eb1\u0ec8\u0e87\u0ea5\u0ec8\u0ea7\u0e87\u0edc\u0ec9\u0eb2", customer.optString("name"), new RegisterActivityTask(this, 4), "\u2039"));
    LinearLayout page = ViewFactory.createVerticalLayout(this);
    page.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 10), ViewFactory.dp(this, 12), ViewFactory.dp(this, 16));

    // day segment: tomorrow / day after tomorrow / in 3 days
    LinearLayout modes = ViewFactory.createHorizontalRow(this);
    String[] modeLabels = new String[]{"\u0ea1\u0eb7\u0ec9\u0ead\u0eb7\u0ec8\u0e99", "\u0ea1\u0eb7\u0ec9\u0eae\u0eb7", "\u0ead\u0eb5\u0e81 3 \u0ea1\u0eb7\u0ec9"};
    for (int i = 0; i < 3; i++) {
      final int mode = i + 1;
      Button segButton = ViewFactory.createPrimaryButton(this, modeLabels[i]);
      // counter holds the selected day mode, 1 to 3; the matching button is highlighted.
      segButton.setTextColor(mode == counter ? 0xFFC8102E : 0xFF586474);
      segButton.setBackground(ViewFactory.createRoundedBackground(mode == counter ? 0xFFFFF0F2 : -1, ViewFactory.dp(this, 8), ViewFactory.dp(this, 1), 0xFFE6E8EB));
      segButton.setOnClickListener(new PaymentTypeListener(mode, this, query, customer));
      LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 44), 1f);
      if (i > 0) p.leftMargin = ViewFactory.dp(this, 6);
      modes.addView(segButton, p);
    }
    page.addView(modes);

    // search bar
    final EditText searchInput = createInputField(1, "\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 / SKU / \u0e9a\u0eb2\u0ec2\u0e84\u0e94");
    searchInput.setText(query);
    page.addView(searchInput, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48), 10));

    // product picker
    final LinearLayout picker = ViewFactory.createVerticalLayout(this);
    page.addView(picker);
    // isNull covers both a missing key and a JSON null, and either passes null as the price list
    // id.
    JSONObject priceList = VanStore.findPriceList(customer.isNull("priceListId") ? null : customer.optString("priceListId"), config2);
    PosUiTask repaint = new PosUiTask(this, picker, searchInput, priceList, customer, 1);
    searchInput.addTextChangedListener(new TextChangedRunner(repaint, 3));
    // Run once now so the picker is filled before any typing.
    repaint.run();

    // ---- ordered lines ----
    ViewGroup orderCard = ViewFactory.createCard(this);
    orderCard.addView(ViewFactory.createTextView(this, "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0eaa\u0eb1\u0ec8\u0e87", 15, 0xFF182230, true));
    // Keys are variant ids and values are Double quantities; any other value type fails the cast
    // below.
    final LinkedHashMap lines = cartLines;
    if (lines.isEmpty()) {
      orderCard.addView(ViewFactory.createTextView(this, "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5 \u2014 \u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e97\u0eb5\u0ec8\u0eae\u0ec9\u0eb2\u0e99\u0eaa\u0eb1\u0ec8\u0e87", 13, 0xFF586474, false), ViewFactory.createMarginParams(this, -1, -2, 6));
    }
    double total = 0;
    for (Object entry : lines.entrySet()) {
      Map.Entry mapEntry = (Map.Entry) entry;
      JSONObject v = findVariant((String) mapEntry.getKey());
      JSONObject p = findProduct(v.optString("productId"));
      double qty = (Double) mapEntry.getValue();
      // Price can depend on quantity, so unit is recomputed per line. For example, unit 15000 ×
      // qty 2 adds 30000 to total.
      double unit = VanStore.computePrice(v.optDouble("price"), qty, priceList, v.optString("id"));
      total = total + unit * qty;
      final EditText finalSearch = searchInput;
      LinearLayout row = ViewFactory.createHorizontalRow(this);
      row.setPadding(0, ViewFactory.dp(this, 8), 0, ViewFactory.dp(this, 8));
      LinearLayout info = ViewFactory.createVerticalLayout(this);
      info.addView(ViewFactory.createTextView(this, p.optString("name") + (v.optString("name").isEmpty() ? "" : Errors.appendField(v, "name", new StringBuilder(" \u00b7 "))), 14, 0xFF182230, true));
      info.addView(ViewFactory.createTextView(this, formatAmount(unit) + " \u00d7 " + formatAmount(qty), 12, 0xFF586474, false));
      row.addView(info, ViewFactory.createWeightParams(1));
      View minusBtn = ViewFactory.createIconButton(this, "\u2212");
      // This argument order selects the constructor used for the minus button; the plus button
      // below passes qty and mapEntry the other way round.
      minusBtn.setOnClickListener(new QuantityListener(this, qty, mapEntry, customer, finalSearch));
      row.addView(minusBtn);
      row.addView(ViewFactory.createTextView(this, "  " + formatAmount(qty) + "  ", 16, 0xFF182230, true));
      View plusBtn = ViewFactory.createIconButton(this, "+");
      plusBtn.setOnClickListener(new QuantityListener(this, mapEntry, qty, customer, finalSearch));
      row.addView(plusBtn);
      orderCard.addView(row);
    }
    page.addView(orderCard, ViewFactory.createMarginParams(this, -1, -2, 12));

    ScrollView scroll = new ScrollView(this);
    scroll.addView(page);
    Errors.addWeightedView(-1, 0, 1f, root, scroll);

    // bottom confirm bar
    final View confirm = ViewFactory.createSecondaryButton(this, lines.isEmpty() ? "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ead\u0ecd\u0ec0\u0e94\u0eb5" : "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ead\u0ecd\u0ec0\u0e94\u0eb5 " + lines.size() + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99 \u00b7 " + formatAmount(total) + " \u20ad");
    // An empty order cannot be confirmed.
    confirm.setEnabled(!lines.isEmpty());
    confirm.setOnClickListener(new RegisterActionListener(this, customer, 2));
    ViewGroup bottom = ViewFactory.createCard(this);
    bottom.addView(confirm, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 52)));
    root.addView(bottom);

    showScreen(root);
  }

  // Fills the shell with the product catalog, filtered by category and search text,
  // as a grid of product cards (one per product, using its default variant).
  public final void openManagement(LinearLayout shell) {
    shell.removeAllViews();
    JSONArray products = config2.optJSONArray("products");
    int shown = 0;
    // list mode or large fonts: one column; otherwise 2-5 columns by screen width.
    int cols = (getSharedPreferences("till-ui", 0).getBoolean("catalog-list", false) || getResources().getConfiguration().fontScale >= 1.4f) ? 1 : Math.max(2, Math.min(5, getResources().getConfiguration().screenWidthDp / 170));
    LinearLayout row = null;
    if (products != null) {
      for (int i = 0; i < products.length(); i++) {
        JSONObject p = products.optJSONObject(i);
        // "all" turns the category filter off.
        if (!categoryFilter.equals("all") && !categoryFilter.equals(p.optString("categoryId"))) continue;
        // Search matches name or nameEn, or failing that any variant's sku or barcode.
        if (!searchText.trim().isEmpty()) {
          String q = searchText.toLowerCase(Locale.ROOT);
          boolean hit = p.optString("name").toLowerCase(Locale.ROOT).contains(q) || p.optString("nameEn").toLowerCase(Locale.ROOT).contains(q);
          if (!hit) { JSONArray vs = config2.optJSONArray("variants"); if (vs != null) for (int k = 0; k < vs.length(); k++) { JSONObject vv = vs.optJSONObject(k); if (vv.optString("productId").equals(p.optString("id")) && (vv.optString("sku").toLowerCase(Locale.ROOT).contains(q) || vv.optString("barcode").contains(q))) { hit = true; break; } } }
          if (!hit) continue;
        }
        // this product's first variant, or its default one
        JSONArray vs0 = config2.optJSONArray("variants");
        String pid = p.optString("id");
        JSONObject v = null;
        // Takes the first variant of the product unless a later one is flagged isDefault.
        if (vs0 != null) for (int ki = 0; ki < vs0.length(); ki++) { JSONObject vv = vs0.optJSONObject(ki); if (vv.optString("productId").equals(pid)) { if (v == null) v = vv; if (vv.optBoolean("isDefault")) { v = vv; break; } } }
        // A product without variants gets no card and does not advance shown, so the grid has no
        // gaps.
        if (v == null) continue;
        int col = shown % cols;
        // A new row starts every cols cards; only the first row has no top margin.
        if (col == 0) { row = ViewFactory.createHorizontalRow(this); row.setGravity(Gravity.TOP); shell.addView(row, ViewFactory.createMarginParams(this, -1, -2, shown == 0 ? 0 : 10)); }

        LinearLayout card = ViewFactory.createVerticalLayout(this);
        card.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12));
        card.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 10), ViewFactory.dp(this, 1), 0xFFE6E8EB));
        int accent;
        try {
          // A missing, null or unparseable color falls back to the default accent; parseColor
          // throws IllegalArgumentException on bad input.
          accent = !p.isNull("color") ? Color.parseColor(p.optString("color")) : 0xFFC8102E;
        } catch (IllegalArgumentException e) {
          accent = 0xFFC8102E;
        }

        // top: initials badge and stock pill
        LinearLayout top = ViewFactory.createHorizontalRow(this);
        TextView badge = ViewFactory.createTextView(this, avatarText(p.optString("name")), 18, accent, true);
        badge.setGravity(Gravity.CENTER);
        badge.setBackground(ViewFactory.createRoundedBackground(0xFFFFF0F2, ViewFactory.dp(this, 10), 0, 0));
        top.addView(badge, new LinearLayout.LayoutParams(ViewFactory.dp(this, 40), ViewFactory.dp(this, 40)));
        top.addView(new View(this), ViewFactory.createWeightParams(1));
        // Without an explicit trackStock, stock is shown only when the variant has a non-null
        // onHand.
        boolean trackStock = p.optBoolean("trackStock", !v.isNull("onHand"));
        double onHand = stockOnHand(v);
        if (trackStock) {
          int sign = onHand < 0.0 ? -1 : onHand == 0.0 ? 0 : 1;
          // Zero and negative stock share the red styling; only positive stock is green.
          TextView stock = ViewFactory.createTextView(this, sign < 0 ? "\u0e95\u0eb4\u0e94\u0ea5\u0ebb\u0e9a " + formatQty(onHand) : onHand == 0.0 ? "\u0edd\u0ebb\u0e94" : "\u0ec0\u0eab\u0ebc\u0eb7\u0ead " + formatQty(onHand), 12, sign <= 0 ? 0xFFB42336 : 0xFF13764B, true);
          stock.setPadding(ViewFactory.dp(this, 10), ViewFactory.dp(this, 3), ViewFactory.dp(this, 10), ViewFactory.dp(this, 4));
          stock.setBackground(ViewFactory.createRoundedBackground(sign <= 0 ? 0xFFFDECEC : 0xFFE8F5EE, ViewFactory.dp(this, 99), 0, 0));
          top.addView(stock);
        }
        card.addView(top);

        TextView name = ViewFactory.createTextView(this, p.optString("name"), 14, 0xFF182230, true);
        name.setMaxLines(2);
        name.setEllipsize(TextUtils.TruncateAt.END);
        card.addView(name, ViewFactory.createMarginParams(this, -1, -2, 8));
        double inCart = cartQuantity(v.optString("id"));
        if (inCart > 0.0) {
          card.addView(ViewFactory.createTextView(this, "\u0ec3\u0e99\u0e9a\u0eb4\u0e99 " + formatQty(inCart), 12, 0xFFC8102E, true), ViewFactory.createMarginParams(this, -1, -2, 4));
        }

        // bottom: price and add button
        LinearLayout priceRow = ViewFactory.createHorizontalRow(this);
        TextView price = ViewFactory.createTextView(this, formatAmount(v.optDouble("price")) + " \u20ad", 16, 0xFF182230, true);
        price.setFontFeatureSettings("tnum");
        priceRow.addView(price, ViewFactory.createWeightParams(1));
        TextView add = ViewFactory.createTextView(this, "+", 20, -1, true);
        add.setGravity(Gravity.CENTER);
        add.setBackground(ViewFactory.createRoundedBackground(0xFFC8102E, ViewFactory.dp(this, 99), 0, 0));
        priceRow.addView(add, new LinearLayout.LayoutParams(ViewFactory.dp(this, 32), ViewFactory.dp(this, 32)));
        card.addView(priceRow, ViewFactory.createMarginParams(this, -1, -2, 6));

        boolean soldOut;
        // HashSet is not thread-safe, so the read holds the set's monitor.
        synchronized (pendingIds) {
          soldOut = pendingIds.contains(p.optString("id"));
        }
        // A product in pendingIds is dimmed and relabelled but stays clickable.
        if (soldOut) {
          card.setAlpha(0.45f);
          add.setText("\u0edd\u0ebb\u0e94");
          add.setTextSize(11);
          add.setBackground(ViewFactory.createRoundedBackground(0xFFB42336, ViewFactory.dp(this, 99), 0, 0));
        }
        card.setClickable(true);
        card.setFocusable(true);
        card.setContentDescription(p.optString("name") + " " + formatAmount(v.optDouble("price")) + " \u0e81\u0eb5\u0e9a" + (soldOut ? " \u0edd\u0ebb\u0e94" : ""));
        card.setForeground(getDrawable(android.R.drawable.list_selector_background));
        card.setOnClickListener(new RegisterActionListener(this, p, 20));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
        if (col > 0) lp.leftMargin = ViewFactory.dp(this, 10);
        row.addView(card, lp);
        shown++;
      }
    }
    // Pads the last row with empty weighted views so its cards keep the same width as full rows.
    // For example, 7 cards in 3 columns add 2 fillers.
    if (row != null) { int fill = shown % cols; if (fill != 0) for (int f = fill; f < cols; f++) { View filler = new View(this); LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(0, 1, 1f); fp.leftMargin = ViewFactory.dp(this, 10); row.addView(filler, fp); } }
    // shown counts only cards actually added, so filters that hide everything show this message.
    if (shown == 0) { TextView empty = createMessageView("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\n\u0ea5\u0ead\u0e87\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2 \u0eab\u0ebc\u0eb7\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0edd\u0ea7\u0e94\u0ead\u0eb7\u0ec8\u0e99"); empty.setPadding(0, ViewFactory.dp(this, 70), 0, ViewFactory.dp(this, 70)); shell.addView(empty); }
  }

}
