package com.dalbeto.pos;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ActionMenu;
import unnamed.ActivityActionHandler;
import unnamed.ActivityClickListener;
import unnamed.CartLineClickListener;
import unnamed.ClickDispatcher;
import unnamed.Errors;
import unnamed.LayoutTextWatcher;
import unnamed.LayoutUtils;
import unnamed.LineAllocation;
import unnamed.MenuClickListener;
import unnamed.ModifierPricing;
import unnamed.NativeRegisterClickListener;
import unnamed.OfflineCacheStore;
import unnamed.RegisterActionRunnable;
import unnamed.RegisterActivityTask;
import unnamed.RegisterApiClient;
import unnamed.ViewFactory;

/**
 * Register screen. Every render rebuilds the whole view tree from the fields below, so any state
 * that must survive a re-render has to live in a field or in the cache, not in a view.
 */
public final class NativeRegisterActivity extends Activity {
  public RegisterApiClient api;
  public OfflineCacheStore cache;
  public JSONObject config2;
  public JSONObject context = new JSONObject();
  public JSONObject currentStaff;
  public JSONArray cartItems = new JSONArray();
  public String searchText = "";
  public String currentScreen = "";
  public TextView statusLabel;
  public LinearLayout cartContainer;
  public Runnable pendingAction;
  public Dialog dialog;
  public int requestCounter;
  public long lastRefreshTime;
  public long startedAt = System.currentTimeMillis();
  public final HashSet pendingIds = new HashSet();
  public Location lastLocation;
  public final Handler handler;

  /**
   * Picks one screen in a fixed order: open-shift screen, closing-shift screen, wide two-pane
   * register, then compact register. The shift checks come first so no sale layout is shown while
   * a shift is missing or closing. currentScreen is always reset to "sell", even when a shift
   * screen is shown instead.
   */
  public final void renderScreen() {
    String subtitle;
    boolean canEdit;
    currentScreen = "sell";
    // The open-shift screen is shown only when hasBoot() is true. Without boot data and with no
    // shift, both shift checks fail and the sale layout is rendered instead.
    if (hasBoot() && cache.getShift() == null) {
      showShiftScreen(false);
    } else if (cache.getShift() != null && cache.getShift().optBoolean("closing")) {
      showClosingShiftScreen();
    } else if (LayoutUtils.isWideLayout(this)) {
      // Two-pane layout: cart table on the left, action panel on the right
      if (dialog != null) {
        try {
          dialog.dismiss();
        } catch (Exception ignored) {
        }
        dialog = null;
      }
      new JSONArray();
      String titleText = buildTitle();
      String staffNameText = currentStaff.optString("name");
      JSONArray cartLines = cartItems;
      int minutes = elapsedMinutes();
      String totalAmount = formatAmount(buildTotals().total);
      int parkedCount = cache.getParkedCarts().length();
      boolean hasCartItems = cartItems.length() > 0;
      LineAllocation saleTotals = buildTotals();
      subtitle =
          "\u0e81\u0ec8\u0ead\u0e99 VAT "
              + formatAmount(saleTotals.vatAmount)
              + " \u00b7 VAT "
              + formatAmount(saleTotals.vatIncluded())
              + " \u20ad";
      int lineCount = cartItems.length();
      double[] unitPrices = new double[lineCount];
      // Unit prices are worked out once, before any rows are built. If computeLinePrice throws for
      // a line, the stored "unitPrice" is shown instead, so one bad line cannot stop the table
      // from drawing.
      for (int i = 0; i < cartItems.length(); i++) {
        try {
          unitPrices[i] = ModifierPricing.computeLinePrice(cartItems.optJSONObject(i));
        } catch (Exception e) {
          unitPrices[i] = cartItems.optJSONObject(i).optDouble("unitPrice");
        }
      }
      ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
      // A missing ConnectivityManager or no network capabilities counts as offline. A network that
      // is connected but lacks NET_CAPABILITY_VALIDATED also shows as offline.
      NetworkCapabilities networkCapabilities =
          connectivity == null ? null : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
      boolean isOnline =
          networkCapabilities != null
              && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

      ActionMenu actions = new ActionMenu();
      actions.onPickProduct = new RegisterActivityTask(this, 25);
      actions.onScanBarcode = new RegisterActivityTask(this, 26);
      actions.onCheckout = new RegisterActivityTask(this, 27);
      actions.onParkedBills = new RegisterActivityTask(this, 28);
      actions.onOperations = new RegisterActivityTask(this, 29);
      actions.onClearCart = new RegisterActionRunnable(this, 0);
      actions.onSwitchLayout = new RegisterActivityTask(this, 24);
      actions.onReload = new RegisterActionRunnable(this, 1);
      actions.onPrinterSettings = new RegisterActionRunnable(this, 2);
      actions.onExit = new RegisterActivityTask(this, 21);
      // Lines tied to an order or an appointment are read-only. Below, the quantity steppers are
      // disabled and get no click listeners.
      canEdit = !context.has("orderId") && !context.has("appointmentId");
      actions.onDecreaseQuantity = new ActivityActionHandler(this);
      actions.onIncreaseQuantity = new ActivityActionHandler(this);

      LinearLayout root = ViewFactory.createVerticalLayout(this);
      // Colours are packed ARGB values written as signed ints.
      root.setBackgroundColor(-591879);
      addBanners(root);

      LinearLayout shell = ViewFactory.createHorizontalRow(this);
      shell.setBackgroundColor(-591879);
      shell.setGravity(Gravity.TOP);
      shell.setPadding(
          ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12));
      LinearLayout left = ViewFactory.createVerticalLayout(this);
      LinearLayout topInfo = ViewFactory.createHorizontalRow(this);
      topInfo.setGravity(Gravity.CENTER_VERTICAL);
      topInfo.setPadding(
          ViewFactory.dp(this, 20), ViewFactory.dp(this, 14), ViewFactory.dp(this, 20), ViewFactory.dp(this, 14));
      GradientDrawable panel =
          ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 12), ViewFactory.dp(this, 1), -1644309);
      topInfo.setBackground(panel);
      // One accent colour is shared by the accent bar, the avatar letter, the plus sign and the
      // pay tile background, so changing it here restyles all four.
      int accent = -3665874;
      View accentBar = new View(this);
      accentBar.setBackgroundColor(accent);
      topInfo.addView(
          accentBar, new LinearLayout.LayoutParams(ViewFactory.dp(this, 4), ViewFactory.dp(this, 56)));
      LinearLayout titleBox = ViewFactory.createVerticalLayout(this);
      titleBox.setPadding(ViewFactory.dp(this, 14), 0, 0, 0);
      titleBox.addView(ViewFactory.createTextView(this, "\u0e9a\u0eb4\u0e99", 12, -10984332, true));
      titleBox.addView(ViewFactory.createTextView(this, titleText, 15, -15195600, true));
      titleBox.addView(
          ViewFactory.createTextView(
              this,
              minutes + " \u0edc\u0ec8\u0ea7\u0e8d \u00b7 " + cartLines.length() + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99",
              12,
              -10984332,
              false));
      topInfo.addView(titleBox, LayoutUtils.weightParams(1));
      LinearLayout totalBox = ViewFactory.createVerticalLayout(this);
      totalBox.setGravity(Gravity.END);
      totalBox.addView(ViewFactory.createTextView(this, "\u0e8d\u0ead\u0e94\u0ea5\u0ea7\u0ea1", 12, -10984332, true));
      TextView totalLabel = ViewFactory.createTextView(this, totalAmount + " \u20ad", 44, -15195600, true);
      totalLabel.setFontFeatureSettings("tnum");
      totalBox.addView(totalLabel);
      topInfo.addView(totalBox);
      left.addView(topInfo);

      LinearLayout cashierRow = ViewFactory.createHorizontalRow(this);
      cashierRow.setGravity(Gravity.CENTER_VERTICAL);
      LinearLayout cashierCard = ViewFactory.createHorizontalRow(this);
      cashierCard.setGravity(Gravity.CENTER_VERTICAL);
      cashierCard.setPadding(ViewFactory.dp(this, 12), 0, ViewFactory.dp(this, 12), 0);
      cashierCard.setBackground(
          ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 10), ViewFactory.dp(this, 1), -1644309));
      TextView avatar =
          ViewFactory.createTextView(this, staffNameText.isEmpty() ? "?" : staffNameText.substring(0, 1), 15, accent, true);
      avatar.setGravity(Gravity.CENTER);
      avatar.setBackground(ViewFactory.createRoundedBackground(-3854, ViewFactory.dp(this, 99), 0, 0));
      cashierCard.addView(avatar, new LinearLayout.LayoutParams(ViewFactory.dp(this, 30), ViewFactory.dp(this, 30)));
      LinearLayout staffBox = ViewFactory.createVerticalLayout(this);
      staffBox.setPadding(ViewFactory.dp(this, 10), 0, 0, 0);
      staffBox.addView(ViewFactory.createTextView(this, "\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99", 10, -10984332, true));
      staffBox.addView(ViewFactory.createTextView(this, staffNameText, 14, -15195600, true));
      cashierCard.addView(staffBox);
      cashierRow.addView(cashierCard, new LinearLayout.LayoutParams(-2, ViewFactory.dp(this, 52)));

      Button checkoutButton = ViewFactory.createPrimaryButton(this, "\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
      checkoutButton.setOnClickListener(new MenuClickListener(actions, 0));
      LinearLayout.LayoutParams checkoutParams =
          new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 52), 1);
      checkoutParams.leftMargin = ViewFactory.dp(this, 10);
      cashierRow.addView(checkoutButton, checkoutParams);
      Button holdButton = ViewFactory.createPrimaryButton(this, "\u0eaa\u0eb0\u0ec1\u0e81\u0e99\u0e9a\u0eb2\u0ec2\u0e84\u0e94");
      holdButton.setOnClickListener(new MenuClickListener(actions, 1));
      LinearLayout.LayoutParams holdParams =
          new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 52), 1);
      holdParams.leftMargin = ViewFactory.dp(this, 10);
      cashierRow.addView(holdButton, holdParams);
      left.addView(cashierRow, ViewFactory.createMarginParams(this, -1, -2, 10));

      LinearLayout tablePanel = ViewFactory.createVerticalLayout(this);
      tablePanel.setBackground(
          ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 12), ViewFactory.dp(this, 1), -1644309));
      LinearLayout tableHead = ViewFactory.createHorizontalRow(this);
      tableHead.setGravity(Gravity.CENTER_VERTICAL);
      tableHead.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 10), ViewFactory.dp(this, 14), ViewFactory.dp(this, 10));
      GradientDrawable headBg = ViewFactory.createRoundedBackground(-268823, 0, 0, 0);
      int topRadii = ViewFactory.dp(this, 12);
      // Radii come in (x, y) pairs for top-left, top-right, bottom-right and bottom-left. Only the
      // top corners are rounded, to match the panel's own rounded top.
      headBg.setCornerRadii(new float[] {topRadii, topRadii, topRadii, topRadii, 0, 0, 0, 0});
      tableHead.setBackground(headBg);
      String[] headers = {
        "#",
        "\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2",
        "\u0ea5\u0eb2\u0e84\u0eb2",
        "\u0e88\u0eb3\u0e99\u0ea7\u0e99",
        "\u0ea5\u0ea7\u0ea1"
      };
      // Header cells and body rows share these weights so the columns line up. The array length
      // must stay equal to headers.length and to the loop bound of 5.
      float[] widths = {0.5F, 3.6F, 1.6F, 2.8F, 1.8F};
      for (int i = 0; i < 5; i++) {
        TextView cell = ViewFactory.createTextView(this, headers[i], 12, -6352327, true);
        // Columns 0 and 1 align to the start, columns 2 and 4 to the end, and column 3 (the
        // stepper) is centred.
        cell.setGravity(i >= 2 ? Gravity.END : Gravity.START);
        if (i == 3) {
          cell.setGravity(Gravity.CENTER);
        }
        tableHead.addView(cell, LayoutUtils.weightParams(widths[i]));
      }
      tablePanel.addView(tableHead);
      LinearLayout tableBody = ViewFactory.createVerticalLayout(this);
      if (cartLines.length() == 0) {
        TextView empty =
            ViewFactory.createTextView(
                this,
                "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0ec3\u0e99\u0e9a\u0eb4\u0e99 \u2014 \u0eaa\u0eb0\u0ec1\u0e81\u0e99 \u0eab\u0ebc\u0eb7 \u0e81\u0ebb\u0e94 \u201c\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u201d",
                14,
                -10984332,
                false);
        empty.setGravity(Gravity.CENTER);
        empty.setPadding(0, ViewFactory.dp(this, 48), 0, ViewFactory.dp(this, 48));
        tableBody.addView(empty);
      }
      for (int i = 0; i < cartLines.length(); i++) {
        JSONObject item = cartLines.optJSONObject(i);
        double quantity = item.optDouble("qty");
        // cartLines is the same array as cartItems, so i < lineCount holds unless the cart changes
        // while rows are being built. In that case the stored unit price is used.
        double unitPrice = i < lineCount ? unitPrices[i] : item.optDouble("unitPrice");
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(
            ViewFactory.dp(this, 14), ViewFactory.dp(this, 8), ViewFactory.dp(this, 14), ViewFactory.dp(this, 8));
        row.addView(ViewFactory.createTextView(this, String.valueOf(i + 1), 12, -6249301, false), LayoutUtils.weightParams(widths[0]));
        LinearLayout nameBox = ViewFactory.createVerticalLayout(this);
        TextView name = ViewFactory.createTextView(this, item.optString("name"), 15, -15195600, true);
        name.setMaxLines(2);
        name.setEllipsize(TextUtils.TruncateAt.END);
        nameBox.addView(name);
        // The SKU line is skipped when the value is JSON null, empty, or the literal text "null".
        if (!item.isNull("sku") && !item.optString("sku").isEmpty() && !"null".equals(item.optString("sku"))) {
          nameBox.addView(ViewFactory.createTextView(this, item.optString("sku"), 11, -10984332, false));
        }
        row.addView(nameBox, LayoutUtils.weightParams(widths[1]));
        TextView price = ViewFactory.createTextView(this, formatAmount(unitPrice), 14, -10984332, false);
        price.setGravity(Gravity.END);
        price.setFontFeatureSettings("tnum");
        row.addView(price, LayoutUtils.weightParams(widths[2]));
        LinearLayout qtyBox = ViewFactory.createHorizontalRow(this);
        qtyBox.setGravity(Gravity.CENTER);
        LinearLayout stepper = ViewFactory.createHorizontalRow(this);
        stepper.setGravity(Gravity.CENTER_VERTICAL);
        stepper.setBackground(
            ViewFactory.createRoundedBackground(-526086, ViewFactory.dp(this, 99), ViewFactory.dp(this, 1), -1644309));
        // A single unit shows a delete icon instead of a minus sign
        TextView minus =
            ViewFactory.createTextView(
                this, quantity <= 1 ? "\ud83d\uddd1" : "\u2212", quantity <= 1 ? 15 : 22, quantity <= 1 ? -4971722 : -15195600, true);
        minus.setGravity(Gravity.CENTER);
        TextView count =
            ViewFactory.createTextView(
                this,
                quantity == Math.rint(quantity) ? String.valueOf((long) quantity) : String.valueOf(quantity),
                16,
                -15195600,
                true);
        count.setGravity(Gravity.CENTER);
        count.setFontFeatureSettings("tnum");
        TextView plus = ViewFactory.createTextView(this, "+", 22, accent, true);
        plus.setGravity(Gravity.CENTER);
        stepper.addView(minus, new LinearLayout.LayoutParams(ViewFactory.dp(this, 40), ViewFactory.dp(this, 40)));
        stepper.addView(count, new LinearLayout.LayoutParams(ViewFactory.dp(this, 34), ViewFactory.dp(this, 40)));
        stepper.addView(plus, new LinearLayout.LayoutParams(ViewFactory.dp(this, 40), ViewFactory.dp(this, 40)));
        minus.setEnabled(canEdit);
        plus.setEnabled(canEdit);
        minus.setContentDescription(
            "\u0eab\u0ebc\u0eb8\u0e94\u0e88\u0eb3\u0e99\u0ea7\u0e99 " + item.optString("name"));
        plus.setContentDescription(
            "\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0e88\u0eb3\u0e99\u0ea7\u0e99 " + item.optString("name"));
        if (canEdit) {
          minus.setOnClickListener(new CartLineClickListener(actions, i, 0));
          plus.setOnClickListener(new CartLineClickListener(actions, i, 1));
        }
        qtyBox.addView(stepper);
        row.addView(qtyBox, LayoutUtils.weightParams(widths[3]));
        // Line total is unit price times quantity, for example 12000 × 2.5 = 30000. It uses the
        // modifier-aware price computed above.
        TextView lineTotal = ViewFactory.createTextView(this, formatAmount(unitPrice * quantity), 15, -15195600, true);
        lineTotal.setGravity(Gravity.END);
        lineTotal.setFontFeatureSettings("tnum");
        row.addView(lineTotal, LayoutUtils.weightParams(widths[4]));
        tableBody.addView(row);
        View divider = new View(this);
        divider.setBackgroundColor(-986380);
        // A divider follows every row, including the last one.
        Errors.addRow(-1, 1, tableBody, divider);
      }
      ScrollView scroll = new ScrollView(this);
      scroll.addView(tableBody);
      // Zero height with weight 1 lets the scrolling table take whatever height is left after the
      // header, cashier row and footer.
      tablePanel.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
      left.addView(tablePanel, new LinearLayout.LayoutParams(-1, 0, 1));
      ((LinearLayout.LayoutParams) tablePanel.getLayoutParams()).topMargin = ViewFactory.dp(this, 10);

      LinearLayout footerNote = ViewFactory.createHorizontalRow(this);
      footerNote.setGravity(Gravity.CENTER_VERTICAL);
      footerNote.setPadding(
          ViewFactory.dp(this, 14), ViewFactory.dp(this, 8), ViewFactory.dp(this, 14), ViewFactory.dp(this, 8));
      footerNote.setBackground(
          ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 10), ViewFactory.dp(this, 1), -1644309));
      footerNote.addView(
          ViewFactory.createTextView(
              this,
              subtitle.isEmpty() ? "\u0e81\u0ea7\u0e94\u0e8d\u0ead\u0e94\u0e9e\u0eb2\u0eaa\u0eb5\u0ec3\u0e99\u0edc\u0ec9\u0eb2\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99" : subtitle,
              12,
              -10984332,
              false),
          LayoutUtils.weightParams(1));
      footerNote.addView(
          ViewFactory.createTextView(
              this,
              isOnline ? "\u25cf \u0ead\u0ead\u0e99\u0ea5\u0eb2\u0e8d" : "\u25cf \u0ead\u0ead\u0e9a\u0ea5\u0eb2\u0e8d",
              12,
              isOnline ? -15501749 : -4032000,
              true));
      left.addView(footerNote, ViewFactory.createMarginParams(this, -1, -2, 10));

      shell.addView(left, new LinearLayout.LayoutParams(0, -1, 1));
      LinearLayout rightWrap = ViewFactory.createVerticalLayout(this);
      rightWrap.setPadding(ViewFactory.dp(this, 12), 0, 0, 0);
      LinearLayout payLink = ViewFactory.createHorizontalRow(this);
      payLink.setGravity(Gravity.CENTER);
      payLink.setBackground(
          ViewFactory.createRoundedBackground(
              hasCartItems ? accent : -1530962, ViewFactory.dp(this, 14), 0, 0));
      // Elevation is applied only while the pay tile is active, so an empty cart leaves it flat.
      payLink.setElevation(hasCartItems ? ViewFactory.dp(this, 4) : 0);
      TextView payIcon = ViewFactory.createTextView(this, "\u2192", 20, -1, true);
      payIcon.setGravity(Gravity.CENTER);
      payIcon.setBackground(ViewFactory.createRoundedBackground(872415231, ViewFactory.dp(this, 99), 0, 0));
      payLink.addView(payIcon, new LinearLayout.LayoutParams(ViewFactory.dp(this, 40), ViewFactory.dp(this, 40)));
      LinearLayout labels = ViewFactory.createVerticalLayout(this);
      labels.setPadding(ViewFactory.dp(this, 12), 0, 0, 0);
      labels.addView(ViewFactory.createTextView(this, "\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99", 22, -1, true));
      labels.addView(ViewFactory.createTextView(this, totalAmount + " \u20ad", 15, -7193, false));
      payLink.addView(labels);
      // With an empty cart the tile is disabled and gets no listener, so checkout cannot start
      // with no lines.
      payLink.setEnabled(hasCartItems);
      if (hasCartItems) {
        payLink.setOnClickListener(new MenuClickListener(actions, 2));
      }
      rightWrap.addView(payLink, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 104)));

      // Label and action key of each tile in the two-column action grid
      String[][] actionDefs = {
        {"\u0e9e\u0eb1\u0e81\u0e9a\u0eb4\u0e99 \u00b7 " + parkedCount, "parked"},
        {"\u0e87\u0eb2\u0e99 / \u0ec2\u0e95\u0eb0", "operations"},
        {"\u0ec2\u0eab\u0ebc\u0e94\u0ec3\u0edd\u0ec8 \u21bb", "reload"},
        {"\u0e95\u0eb1\u0ec9\u0e87\u0e84\u0ec8\u0eb2", "printer"},
        {"\u0ea5\u0ec9\u0eb2\u0e87\u0e81\u0eb0\u0e95\u0ec8\u0eb2", "clear"},
        {"\u0ead\u0ead\u0e81", "exit"}
      };
      LinearLayout actionsPanel = ViewFactory.createVerticalLayout(this);
      LinearLayout row = null;
      for (int i = 0; i < actionDefs.length; i++) {
        // Tiles go two per row: an even index starts a new row, and an odd index gets a left gap.
        // The first row has no top margin. Because index 0 always creates a row, row is never null
        // when a tile is added.
        if (i % 2 == 0) {
          row = ViewFactory.createHorizontalRow(this);
          actionsPanel.addView(
              row,
              ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 76), i == 0 ? 0 : 10));
        }
        boolean danger = actionDefs[i][1].equals("clear") || actionDefs[i][1].equals("exit");
        TextView tile =
            ViewFactory.createTextView(
                this, actionDefs[i][0], 13, danger ? -4971722 : -15195600, true);
        tile.setGravity(Gravity.CENTER);
        tile.setBackground(
            ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 12), ViewFactory.dp(this, 1), -1644309));
        tile.setOnClickListener(new ClickDispatcher(3, actionDefs[i][1], actions));
        LinearLayout.LayoutParams tileParams =
            new LinearLayout.LayoutParams(0, -1, 1);
        if (i % 2 == 1) {
          tileParams.leftMargin = ViewFactory.dp(this, 10);
        }
        row.addView(tile, tileParams);
      }
      rightWrap.addView(actionsPanel, ViewFactory.createMarginParams(this, -1, -2, 12));
      Button helpButton = ViewFactory.createPrimaryButton(this, "\u0ec3\u0e8a\u0ec9\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d\u0ec1\u0e9a\u0e9a\u0e9a\u0eb1\u0e94\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
      helpButton.setTextSize(12);
      helpButton.setOnClickListener(new MenuClickListener(actions, 3));
      rightWrap.addView(helpButton, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 44), 12));
      ScrollView sideScroll = new ScrollView(this);
      sideScroll.addView(rightWrap, new FrameLayout.LayoutParams(-1, -2));
      float width = getResources().getConfiguration().screenWidthDp;
      // Side panel width is 32% of the screen width in dp, clamped to 240..330. For example, 800 →
      // 256, 1280 → 330, 600 → 240.
      int sideWidth = ViewFactory.dp(this, Math.min(330, Math.max(240, width * 0.32F)));
      shell.addView(sideScroll, new LinearLayout.LayoutParams(sideWidth, -1));

      root.addView(shell, new LinearLayout.LayoutParams(-1, 0, 1));
      root.addView(createTabBar("sell"));
      // The wide layout has no product list, so cartContainer is cleared. The compact branch
      // points it at its list.
      cartContainer = null;
      updateScreenState();
      // pendingAction is set only in the wide layout.
      pendingAction = new RegisterActivityTask(this, 20);
      showScreen(root);
    } else {
      // Compact single-column layout with product list and checkout bar
      if (isRestaurantTenant() && System.currentTimeMillis() - lastRefreshTime >= 30000L) {
        lastRefreshTime = System.currentTimeMillis();
        new Thread(new RegisterActivityTask(this, 1)).start();
      }

      LinearLayout root = ViewFactory.createVerticalLayout(this);
      root.setBackgroundColor(-591879);

      ViewGroup header = createHeader("\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d", buildTitle(), new RegisterActivityTask(this, 21), "\u0ead\u0ead\u0e81");
      View menuButton = ViewFactory.createIconButton(this, "\u22ee");
      menuButton.setContentDescription("\u0e95\u0eb1\u0ec9\u0e87\u0e84\u0ec8\u0eb2\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d");
      menuButton.setOnClickListener(new ActivityClickListener(this, 21));
      // The menu button goes in just before the header's last child, so that child stays at the
      // end.
      header.addView(menuButton, header.getChildCount() - 1, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48)));
      root.addView(header);
      // With an empty outbox the chip shows one message and no secondary text. Otherwise it shows
      // the pending count.
      int outboxCount = cache.getOutbox().length();
      TextView statusChip =
          ViewFactory.createBadgeView(
              this,
              outboxCount == 0
                  ? "\u0e9a\u0eb4\u0e99\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0eaa\u0ebb\u0ec8\u0e87\u0ec1\u0ea5\u0ec9\u0ea7"
                  : outboxCount
                      + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0ea5\u0ecd\u0eaa\u0ebb\u0ec8\u0e87",
              outboxCount == 0
                  ? ""
                  : "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec1\u0e95\u0eb0\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0e81\u0ea7\u0e94",
              outboxCount == 0 ? -15501749 : -7184640);
      statusChip.setOnClickListener(new NativeRegisterClickListener(this, 4));
      // Keeps a reference to the chip so it can be changed later without a full re-render.
      statusLabel = statusChip;
      root.addView(statusChip);
      addBanners(root);

      Button parkButton =
          ViewFactory.createPrimaryButton(
              this, "\u0e9e\u0eb1\u0e81\u0e9a\u0eb4\u0e99 \u00b7 " + cache.getParkedCarts().length());
      parkButton.setTextSize(13);
      parkButton.setOnClickListener(new ActivityClickListener(this, 22));
      // The park button is hidden for retail tenants. A tenant with no businessType defaults to
      // "retail", so it is hidden there too.
      if (!"retail".equals(config2.optJSONObject("tenant").optString("businessType", "retail"))) {
        root.addView(parkButton, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 44)));
      }

      LinearLayout searchRow = ViewFactory.createHorizontalRow(this);
      searchRow.setPadding(
          ViewFactory.dp(this, 12),
          ViewFactory.dp(this, 12),
          ViewFactory.dp(this, 12),
          ViewFactory.dp(this, 10));
      TextView searchInput =
          createInputField(
              InputType.TYPE_CLASS_TEXT,
              "\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 / \u0e9a\u0eb2\u0ec2\u0e84\u0e94");
      // The saved search text is restored before the text watcher is attached at the end of this
      // branch, so restoring it does not trigger a filter pass.
      searchInput.setText(searchText);
      searchRow.addView(
          searchInput, new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 48), 1));
      Button searchButton = ViewFactory.createPrimaryButton(this, "\u0eaa\u0eb0\u0ec1\u0e81\u0e99");
      searchButton.setBackground(
          ViewFactory.createRoundedBackground(
              -1, ViewFactory.dp(this, 10), ViewFactory.dp(this, 1), -1644309));
      searchButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
      LinearLayout.LayoutParams searchButtonParams =
          new LinearLayout.LayoutParams(ViewFactory.dp(this, 88), ViewFactory.dp(this, 48));
      searchButtonParams.leftMargin = ViewFactory.dp(this, 8);
      searchRow.addView(searchButton, searchButtonParams);
      root.addView(searchRow);

      LinearLayout categoryRow = ViewFactory.createHorizontalRow(this);
      categoryRow.setPadding(
          ViewFactory.dp(this, 12), 0, ViewFactory.dp(this, 12), ViewFactory.dp(this, 10));
      // "all" is always the first tab. Configured categories follow in config order, and if there
      // is no "categories" array only "all" is shown.
      addCategoryTab(categoryRow, "all", "\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94");
      JSONArray categories = config2.optJSONArray("categories");
      if (categories != null) {
        for (int i = 0; i < categories.length(); i++) {
          JSONObject category = categories.optJSONObject(i);
          addCategoryTab(categoryRow, category.optString("id"), category.optString("name"));
        }
      }
      HorizontalScrollView categoryTabs = new HorizontalScrollView(this);
      categoryTabs.setHorizontalScrollBarEnabled(false);
      categoryTabs.addView(categoryRow);
      root.addView(categoryTabs);

      LinearLayout productList = ViewFactory.createVerticalLayout(this);
      productList.setPadding(
          ViewFactory.dp(this, 12),
          0,
          ViewFactory.dp(this, 12),
          ViewFactory.dp(this, 12));
      ScrollView scroll = new ScrollView(this);
      scroll.addView(productList);
      Errors.addWeightedRow(-1, 0, 1, root, scroll);
      // The product list is filled once here. After that, the watcher attached below refreshes
      // this same list whenever the search text changes.
      renderProductGrid(productList);

      searchInput.addTextChangedListener(new LayoutTextWatcher(this, productList, 0));
      searchButton.setOnClickListener(new ActivityClickListener(this, 23));

      LinearLayout checkoutBar = ViewFactory.createVerticalLayout(this);
      checkoutBar.setPadding(
          ViewFactory.dp(this, 14),
          ViewFactory.dp(this, 12),
          ViewFactory.dp(this, 14),
          ViewFactory.dp(this, 12));
      checkoutBar.setBackground(
          ViewFactory.createRoundedBackground(-1, 0, ViewFactory.dp(this, 1), -1644309));
      ViewGroup cartSummary = ViewFactory.createHorizontalRow(this);
      ViewGroup summaryText = ViewFactory.createVerticalLayout(this);
      summaryText.addView(
          ViewFactory.createTextView(
              this,
              "\u0e81\u0eb0\u0e95\u0ec8\u0eb2 \u00b7 " + elapsedMinutes() + " \u0edc\u0ec8\u0ea7\u0e8d",
              13,
              -10984332,
              true));
      summaryText.addView(
          ViewFactory.createTextView(this, currentStaff.optString("name"), 11, -6249301, false));
      cartSummary.addView(summaryText, ViewFactory.weightParams(1));
      TextView summaryTotal =
          ViewFactory.createTextView(this, formatAmount(buildTotals().total) + " \u20ad", 26, -15195600, true);
      summaryTotal.setFontFeatureSettings("tnum");
      cartSummary.addView(summaryTotal);
      checkoutBar.addView(cartSummary);
      View cartButton =
          ViewFactory.createCallToActionButton(
              this, "\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99 \u0ec1\u0ea5\u0eb0\u0e8a\u0eb3\u0ea5\u0eb0 \u2192");
      // A disabled button gets no clicks, so the listener attached next does nothing while the
      // cart is empty.
      cartButton.setEnabled(cartItems.length() > 0);
      cartButton.setOnClickListener(new ActivityClickListener(this, 24));
      checkoutBar.addView(
          cartButton,
          ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52), 8));
      root.addView(checkoutBar);
      root.addView(createTabBar("sell"));
      // Other code reaches the compact product list through this field.
      cartContainer = productList;
      updateScreenState();
      showScreen(root);
    }
  }
}
