/*
 * Shows the store's reports on a native scrolling screen fed by the mobile reports API. onCreate
 * reads a saved token and closes when there is none. It then opens either the single report named
 * in the launching intent or the report list. loadReportList and loadReport both clear
 * contentLayout, add a title bar and a spinner, and start a background thread running a
 * UiActionRunnable whose ReportsConsumer gets the response. reportId records which view is showing
 * and steers handleBack, reached through dispatchKeyEvent below API 33 and a registered callback
 * on newer versions.
 */
package com.dalbeto.pos;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.function.Consumer;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.UiActionRunnable;
import unnamed.BackCompat;
import unnamed.BackInvokedCallback;
import unnamed.ChartView;
import unnamed.ClickDispatcher;
import unnamed.HideViewListener;
import unnamed.IconView;
import unnamed.Errors;
import unnamed.ReportsConsumer;
import unnamed.AccountManager;
import unnamed.ViewFactory;

public final class ReportsActivity extends Activity {

  public static final int NO_FLAGS = 0;

  public LinearLayout contentLayout;
  public ScrollView scrollView;
  /**
   * reportId is non-null only while a single report is shown, and storeId, when present, limits
   * report requests to one store.
   */
  public String token, storeId, reportId, reportTitle;
  /**
   * Query values sent with every report request, starting at 7d and day.
   */
  public String range = "7d", group = "day";
  /**
   * The spinner currently in contentLayout, or null once showMessage has removed it.
   */
  public ChartView loadingSpinner;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    JSONObject platformLocation = new AccountManager(this).load();
    // optString with a null fallback gives null when the saved account has no token, and a missing
    // account gives null too; in either case the screen closes.
    token = platformLocation != null ? platformLocation.optString("token", null) : null;
    if (token == null) { finish(); return; }
    storeId = getIntent().getStringExtra("store");

    LinearLayout root = ViewFactory.createVerticalLayout(this);
    root.setBackgroundColor(0xFFF6F7F9);

    scrollView = new ScrollView(this);
    // Fill-viewport lets short content stretch to the full screen height.
    scrollView.setFillViewport(true);
    contentLayout = ViewFactory.createVerticalLayout(this);
    contentLayout.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 10), ViewFactory.dp(this, 14), ViewFactory.dp(this, 28));
    scrollView.addView(contentLayout);
    Errors.addWeighted(-1, 0, 1.0F, root, scrollView);

    ViewFactory.applyWindowInsets(root);
    setContentView(root);
    if (Build.VERSION.SDK_INT >= 33) {
      BackCompat.registerBackCallback(getOnBackInvokedDispatcher(), new BackInvokedCallback(this, 6));
    }

    // A report named in the intent opens directly and skips the list, and handleBack then closes
    // the screen instead of going back to the list.
    String directReport = getIntent().getStringExtra("report");
    if (directReport != null) loadReport(directReport, getIntent().getStringExtra("title"));
    else loadReportList();
  }

  // Back from a report opened from the list returns to the list; otherwise closes.
  public final void handleBack() {
    // Returning to the list applies only when the report was opened from the list, meaning the
    // intent has no report extra.
    if (reportId != null && getIntent().getStringExtra("report") == null) {
      reportId = null;
      loadReportList();
      return;
    }
    finish();
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    if (Build.VERSION.SDK_INT < 33 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      // Both key-down and key-up are consumed but only key-up acts, so one press takes one back
      // step.
      if (event.getAction() == KeyEvent.ACTION_UP) {
        handleBack();
      }
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  // ── Report list ───────────────────────────────────────────────

  public final void loadReportList() {
    reportId = null;
    contentLayout.removeAllViews();
    addTitleBar("\u0ea5\u0eb2\u0e8d\u0e87\u0eb2\u0e99", "\u0ea5\u0eb2\u0e8d\u0e87\u0eb2\u0e99\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0e82\u0ead\u0e87\u0eae\u0ec9\u0eb2\u0e99 \u00b7 \u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0e81\u0e94\u0ebd\u0ea7\u0e81\u0eb1\u0e9a\u0eab\u0ebc\u0eb1\u0e87\u0e9a\u0ec9\u0eb2\u0e99");
    showSpinner();
    ReportsConsumer callback = new ReportsConsumer(this, 2);
    // The request runs off the main thread, and the ReportsConsumer built with 2 takes the result.
    new Thread(new UiActionRunnable(this, "/api/mobile/reports", callback, 2)).start();
  }

  // ── Single report ─────────────────────────────────────────────

  public final void loadReport(String id, String title) {
    reportId = id; reportTitle = title;
    contentLayout.removeAllViews();
    // A null title falls back to the generic heading in the title bar.
    addTitleBar(title != null ? title : "\u0ea5\u0eb2\u0e8d\u0e87\u0eb2\u0e99", null);
    showSpinner();
    // Scrolls back to the top so a newly opened report starts there.
    scrollView.scrollTo(0, 0);

    // For example, id sales with store A1 gives
    // /api/mobile/reports/sales?range=7d&group=day&store=A1. Only the store value goes through
    // ApiClient.encode, and the store parameter is left out when storeId is null.
    String path = "/api/mobile/reports/" + id + "?range=" + range + "&group=" + group +
      (storeId != null ? "&store=" + ApiClient.encode(storeId) : "");
    ReportsConsumer callback = new ReportsConsumer(this, 3);
    new Thread(new UiActionRunnable(this, path, callback, 2)).start();
  }

  /// Whether the unit is one of the known value formats.
  public static boolean isValidUnit(String unit) {
    // An exact, case-sensitive match against six names; null returns false because equals is
    // called on the constants.
    return "money".equals(unit) || "qty".equals(unit) || "int".equals(unit)
      || "pct".equals(unit) || "minutes".equals(unit) || "fx".equals(unit);
  }

  // ── Helpers ───────────────────────────────────────────────────

  /// Turns an ISO date (yyyy-MM-dd…) into dd/MM/yyyy.
  public static String formatDate(String iso) {
    // Reads fixed positions: characters 8–9 as day, 5–6 as month and 0–3 as year, without checking
    // separators. Null or anything shorter than 10 characters gives an empty string.
    return iso != null && iso.length() >= 10 ? iso.substring(8,10) + "/" + iso.substring(5,7) + "/" + iso.substring(0,4) : "";
  }

  public final void showMessage(String message) {
    // The spinner is removed first, so a failed load shows the message instead of a spinner that
    // never stops.
    if (loadingSpinner != null) { contentLayout.removeView(loadingSpinner); loadingSpinner = null; }
    TextView label = ViewFactory.createTextView(this, message, 14, 0xFFB42336, true);
    label.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 12), ViewFactory.dp(this, 14), ViewFactory.dp(this, 12));
    label.setBackground(ViewFactory.createRoundedBackground(0xFFFFE8EC, ViewFactory.dp(this, 16), 0, 0));
    contentLayout.addView(label, ViewFactory.createMarginParams(this, -1, -2, 12));
  }

  /// Title bar: a back button plus the section name, with an optional line above it.
  public final void addTitleBar(String title, String detail) {
    LinearLayout bar = ViewFactory.createHorizontalRow(this);
    bar.setGravity(Gravity.CENTER_VERTICAL);
    bar.setPadding(0, ViewFactory.dp(this, 4), 0, ViewFactory.dp(this, 10));

    FrameLayout back = new FrameLayout(this);
    back.setBackground(ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 14), 0, 0));
    int backInset = ViewFactory.dp(this, 10);
    back.setPadding(backInset, backInset, backInset, backInset);
    back.addView(new IconView(0xFF182230, this, "back"),
      new FrameLayout.LayoutParams(-1, -1));
    back.setContentDescription("\u0e81\u0eb1\u0e9a\u0e84\u0eb7\u0e99");
    back.setOnClickListener(new HideViewListener(this, 8));
    bar.addView(back, new LinearLayout.LayoutParams(ViewFactory.dp(this, 42),
      ViewFactory.dp(this, 42)));

    LinearLayout textCol = ViewFactory.createVerticalLayout(this);
    textCol.setPadding(ViewFactory.dp(this, 12), 0, 0, 0);
    // The optional detail line goes above the title, the title wraps to at most two lines, and the
    // text column takes all width to the right of the back button.
    if (detail != null) textCol.addView(ViewFactory.createTextView(this, detail, 12, 0xFF586474, false));
    TextView titleLabel = ViewFactory.createTextView(this, title, 19, 0xFF182230, true);
    titleLabel.setMaxLines(2);
    textCol.addView(titleLabel);
    bar.addView(textCol, ViewFactory.createWeightParams(1));

    contentLayout.addView(bar);
  }

  /**
   * Each tab is an {id, label} pair. The tab whose id equals current is drawn as a dark pill with
   * white text, and a null current highlights none.
   */
  public final void addTabs(String[][] tabs, String current, Consumer onSelect) {
    LinearLayout row = ViewFactory.createHorizontalRow(this);
    row.setPadding(ViewFactory.dp(this, 4), ViewFactory.dp(this, 4), ViewFactory.dp(this, 4), ViewFactory.dp(this, 4));
    row.setBackground(ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 99), 0, 0));
    for (String[] tab : tabs) {
      final String id = tab[0];
      final String label = tab[1];
      boolean on = id.equals(current);
      TextView button = ViewFactory.createTextView(this, label, 13, on ? Color.WHITE : 0xFF182230, true);
      button.setGravity(Gravity.CENTER);
      button.setMinHeight(ViewFactory.dp(this, 38));
      button.setBackground(on ? ViewFactory.createRoundedBackground(0xFF182230, ViewFactory.dp(this, 99), 0, 0) : null);
      // The ClickDispatcher gets the tapped pair together with onSelect.
      button.setOnClickListener(new ClickDispatcher(13, onSelect, tab));
      // Equal weights split the row width evenly among the tabs.
      row.addView(button, ViewFactory.createWeightParams(1));
    }
    contentLayout.addView(row, ViewFactory.createMarginParams(this, -1, -2, 8));
  }

  public final void showSpinner() {
    // A new spinner is assigned on every call; both loaders clear contentLayout first, so only one
    // spinner is on screen.
    loadingSpinner = new ChartView(this);
    LinearLayout.LayoutParams layoutParams = ViewFactory.createMarginParams(this, ViewFactory.dp(this, 36), ViewFactory.dp(this, 36), 24);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    contentLayout.addView(loadingSpinner, layoutParams);
  }

}
