/*
 * Runs a van sales screen that switches between four modes inside one scrolling content column and
 * a footer: a van list, a van detail, a load or order screen with a cart, and an unload count.
 * Each screen is built by clearing contentLayout, adding a header and a progress spinner, and then
 * fetching a path on a background thread through fetchAsync, with a consumer chosen for that
 * screen. The mode, vanId and flow fields record where the user is, and handleBack uses them to
 * step back one screen at a time. The cart, the catalog maps, sourceId and returnedQuantities are
 * shared state that renderCart and renderUnload redraw from. Scanner results and location
 * permission answers come back in through the activity callbacks.
 */
package com.dalbeto.pos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.VanActionRunnable;
import unnamed.AccountManager;
import unnamed.VanItemClickListener;
import unnamed.UiActionRunnable;
import unnamed.BackInvokedCallback;
import unnamed.QtyClickListener;
import unnamed.IconView;
import unnamed.TextWatcherAdapter;
import unnamed.ActionRunnable;
import unnamed.TaskRunner2;
import unnamed.BackCompat;
import unnamed.Errors;
import unnamed.VanScreenConsumer;
import unnamed.ViewFactory;
import unnamed.PhoneCallClickListener;
import unnamed.VanDetailClickListener;
import unnamed.ChartView;
import unnamed.VanClickListener;
import unnamed.VanClickHandler;
import unnamed.AmountEditClickListener;
import unnamed.VanClickListener2;

/**
 * Van sales screen.
 * List of vans → tap a van (or arrive with an "id" extra) to open the van detail.
 * From there goods are loaded onto the van (or a customer order is taken) with a
 * cart, and the remaining stock is counted when it is returned.
 */
public final class VanActivity extends Activity {

    public static final int ZERO_VALUE = 0x00000000;

    // ===== infra =====

    public String authToken;
    public TaskRunner2 stateHolder;
    /**
     * Handler bound to the main looper, so anything posted to it from a fetch thread runs on the
     * UI thread, where views may be changed.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * handleBack reads this to choose the step back. onVanLoaded reads it to ignore a response
     * that arrives after the user has left the load screen.
     */
    public String mode = "list"; // list | detail | load | unload
    /**
     * Id of the van whose detail is open. openDetail sets it and openList clears it. startLoad
     * uses it to build the fetch path, and handleBack uses it to return to the same detail.
     */
    public String vanId;
    /**
     * True when the activity opened straight onto a van detail through the id extra. In that case
     * back from the detail closes the activity instead of showing the list.
     */
    public boolean deepLinked;

    /**
     * Root column: the scroll view takes all spare height and the footer sits below it at its
     * wrapped height.
     */
    public LinearLayout rootLayout;
    public ScrollView scrollView;
    public LinearLayout contentLayout;
    /**
     * Holds the submit button of the load and unload screens. It is hidden on the list and detail
     * screens and shown once one of those two screens has been drawn.
     */
    public LinearLayout footerLayout;

    // ===== selling (load) state =====

    public JSONObject vanData;               // the GET /vans/{id} payload
    /**
     * In the order flow this supplies the header name. openDetail resets it to null.
     */
    public JSONObject orderData;             // selected customer order detail
    /**
     * openDetail and startLoad both reset this to load. The order value makes renderCart show
     * prices and skip the stock shortage check.
     */
    public String flow = "load";             // "load" | "order"
    /**
     * Insertion order is the display order in renderCart. Quantities are doubles so fractional
     * amounts survive, and a scan adds onto an existing entry instead of replacing it.
     */
    public final LinkedHashMap<String, Double> cart = new LinkedHashMap<>(); // productId → qty
    /**
     * Filled from the catalog array in onVanLoaded. renderCart reads name, qty (stock at the
     * source) and price from each product.
     */
    public final HashMap<String, JSONObject> catalogById = new HashMap<>();
    /**
     * Keys are lower-cased with Locale.ROOT so a scanned code matches regardless of case. When two
     * products share a code, the one later in the catalog wins.
     */
    public final HashMap<String, String> catalogByCode = new HashMap<>(); // barcode/sku lower → id
    /**
     * Null until the payload supplies one or a source chip is picked. In the load flow the submit
     * button stays disabled while this is null.
     */
    public String sourceId;                  // selected source warehouse / branch
    /**
     * Created in onVanLoaded. renderCart returns early while this is still null.
     */
    public LinearLayout lineContainer;
    /**
     * Placed between the search field and the cart card, so anything put here shows above the
     * cart.
     */
    public LinearLayout resultContainer;
    /**
     * Footer button whose enabled state and label renderCart recomputes on every redraw.
     */
    public Button submitButton;
    /**
     * Neither openDetail nor startLoad resets this, so the chosen chip carries over between orders
     * within the same activity.
     */
    public int selectedTab = 1; // delivery day chip, 1-based

    // ===== return/unload (unload) state =====

    public final LinkedHashMap<String, Double> returnedQuantities = new LinkedHashMap<>();

    // ===== keys / requests =====

    private static final int REQUEST_LOC = 72;
    /**
     * Holds at most one task waiting for the location permission answer. A second request made
     * before the answer replaces the first task.
     */
    public ActionRunnable pendingLocationTask;

    // ===== number formatting =====

    public static String formatInteger(double value) {
        // Whole numbers use the integer formatter; others get up to 3 decimals.
        if (Math.abs(value - Math.rint(value)) < 1e-9) return ViewFactory.formatInteger(value);
        // Locale.US fixes the decimal point as '.', which the trimming regexes rely on. Examples:
        // 1.5 gives "1.500" and then "1.5". 1.0004 gives "1.000", then "1.", then "1". 2.0 never
        // reaches this line because it is within 1e-9 of a whole number.
        String s = String.format(Locale.US, "%.3f", value);
        // trim trailing zeros / dot
        s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s;
    }

    // ===== lifecycle =====

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing session, or a session without a token, finishes the activity before any view
        // is built, so no screen is ever drawn without a token. optString with a null fallback
        // leaves authToken null when the key is absent.
        JSONObject session = new AccountManager(this).load();
        authToken = session == null ? null : session.optString("token", null);
        if (authToken == null) {
            finish();
            return;
        }

        rootLayout = ViewFactory.createVerticalLayout(this);
        rootLayout.setBackgroundColor(0xFFF6F7F9);

        // fillViewport lets a short screen stretch the content column to the full visible height.
        scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        contentLayout = ViewFactory.createVerticalLayout(this);
        contentLayout.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 10), ViewFactory.dp(this, 14), ViewFactory.dp(this, 28));
        scrollView.addView(contentLayout);
        Errors.addWeighted(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f, rootLayout, scrollView);

        footerLayout = ViewFactory.createVerticalLayout(this);
        footerLayout.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 8), ViewFactory.dp(this, 14), ViewFactory.dp(this, 12));
        footerLayout.setBackgroundColor(0xFFFFFFFF);
        // Stays hidden until a load or unload screen fills it.
        footerLayout.setVisibility(View.GONE);
        rootLayout.addView(footerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ViewFactory.applyWindowInsets(rootLayout);
        setContentView(rootLayout);
        // From API 33 a back callback is registered with the OnBackInvokedDispatcher. Below 33,
        // dispatchKeyEvent handles the back key instead.
        if (Build.VERSION.SDK_INT >= 33)
            BackCompat.registerDefaultBackCallback(getOnBackInvokedDispatcher(), new BackInvokedCallback(this, 9));

        // An "id" extra holding a UUID opens that van's detail directly; otherwise show the van list.
        String point = getIntent().getStringExtra("id");
        // The pattern accepts any 36 characters made of hex digits and dashes, which is the length
        // of a UUID in text form. Anything else, including a missing extra, falls back to the
        // list.
        if (point != null && point.matches("[0-9a-fA-F-]{36}")) {
            deepLinked = true;
            openDetail(point);
        } else {
            openList();
        }
    }

    @Override public final boolean dispatchKeyEvent(KeyEvent event) {
        // Below API 33 the back key is consumed on both the down and the up event, so the system
        // default never finishes the activity. handleBack runs only once, on the up event. From 33
        // the key falls through to super.
        if (Build.VERSION.SDK_INT < 33 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) handleBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // Back steps out of the current screen: load/unload → detail → list → close.
    public final void handleBack() {
        // Load is tested first so that a non-empty cart asks for confirmation before the cart
        // screen is left. With an empty cart it returns to the detail at once.
        if ("load".equals(mode)) {
            if (cart.isEmpty()) { openDetail(vanId); return; }
            // The dialog message includes cart.size(). The confirm action is handled by
            // VanActionRunnable with code 3.
            ViewFactory.showDialog(this, "alert",
                    "order".equals(flow) ? "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81\u0ead\u0ecd\u0ec0\u0e94\u0eb5?"
                            : "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81\u0e81\u0eb2\u0e99\u0ec2\u0eab\u0ebc\u0e94?",
                    "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e97\u0eb5\u0ec8\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec4\u0ea7\u0ec9 "
                            + cart.size() + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e88\u0eb0\u0eab\u0eb2\u0e8d",
                    "\u0eaa\u0eb7\u0e9a\u0e95\u0ecd\u0ec8", "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81",
                    new VanActionRunnable(this, 3));
            return;
        }
        // Unload returns to the same van's detail without confirmation. Counted amounts in
        // returnedQuantities are not cleared here.
        if ("unload".equals(mode)) {
            openDetail(vanId);
            return;
        }
        // A deep-linked detail has no list to return to, so it falls through to finish(). List
        // mode also ends here.
        if ("detail".equals(mode) && !deepLinked) {
            openList();
            return;
        }
        finish();
    }

    // ===== navigation =====

    public final void openList() {
        // Clearing vanId and hiding the footer removes the previous van context. The header and
        // then the spinner are added before the fetch, so the spinner shows until the response is
        // handled.
        mode = "list";
        vanId = null;
        footerLayout.setVisibility(View.GONE);
        contentLayout.removeAllViews();
        addHeader("\u0e82\u0eb2\u0e8d\u0edc\u0ec9\u0eb2\u0ea5\u0ebb\u0e94",
                "\u0ea5\u0ebb\u0e94\u0e82\u0eb2\u0e8d \u00b7 \u0ea1\u0eb7\u0ec9\u0e99\u0eb5\u0ec9");
        addProgress();
        fetchAsync("/api/mobile/vans", new VanScreenConsumer(this, 0));
    }

    public final void openDetail(String id) {
        // flow and orderData are reset so an earlier order context does not carry into the next
        // screen. The cart is left as it is.
        mode = "detail";
        vanId = id;
        footerLayout.setVisibility(View.GONE);
        flow = "load";
        orderData = null;
        contentLayout.removeAllViews();
        addHeader("\u0ea5\u0ebb\u0e94\u0e82\u0eb2\u0e8d", null);
        addProgress();
        // The scroll view is reused across screens, so without this it would keep the previous
        // screen's scroll position.
        scrollView.scrollTo(0, 0);
        // Lite payload of the van detail.
        fetchAsync("/api/mobile/vans/" + id + "?lite=1", new VanScreenConsumer(this, 1));
    }

    // Opens the load flow, optionally loading from the given source.
    public final void startLoad(String sourceId) {
        // mode is set before the fetch so that onVanLoaded's mode check accepts the response.
        // Navigating elsewhere first changes mode, and the check then drops it.
        flow = "load";
        mode = "load";
        this.sourceId = sourceId;
        contentLayout.removeAllViews();
        // The subtitle comes from whatever vanData holds at this moment. It is null before any
        // payload has been stored.
        JSONObject data = vanData;
        addHeader("\u0ec2\u0eab\u0ebc\u0e94\u0e82\u0eb6\u0ec9\u0e99\u0ea5\u0ebb\u0e94",
                data == null ? null : data.optJSONObject("van").optString("name"));
        addProgress();
        // With a source, the path becomes the van path followed by ?from= and the source id.
        // Without one, the van path is fetched bare, and onVanLoaded then takes sourceId from the
        // payload.
        fetchAsync("/api/mobile/vans/" + vanId + (sourceId == null ? "" : "?from=".concat(sourceId)),
                new VanScreenConsumer(this, 2));
    }

    // ===== fetch =====

    public final void fetchAsync(String path, Consumer consumer) {
        // Each call starts a new thread and nothing cancels an earlier one, so responses can
        // arrive after the user has moved on. onVanLoaded guards against this with its mode check.
        new Thread(new UiActionRunnable(this, path, consumer, 7)).start();
    }

    // ===== renderers =====

    public final void addHeader(String title, String subtitle) {
        // The header is built as a row: a 42dp rounded back button, then a weighted column with
        // the optional subtitle above the title.
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, ViewFactory.dp(this, 4), 0, ViewFactory.dp(this, 10));

        FrameLayout back = new FrameLayout(this);
        back.setBackground(ViewFactory.createRoundedBackground(0xFFFFFFFF, ViewFactory.dp(this, 14), 0, 0));
        int pad10 = ViewFactory.dp(this, 10);
        back.setPadding(pad10, pad10, pad10, pad10);
        back.addView(new IconView(0xFF182230, this, "back"), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        back.setContentDescription("\u0e81\u0eb1\u0e9a\u0e84\u0eb7\u0e99");
        back.setOnClickListener(new VanClickListener(this, 0));
        row.addView(back, new LinearLayout.LayoutParams(ViewFactory.dp(this, 42), ViewFactory.dp(this, 42)));

        LinearLayout titles = ViewFactory.createVerticalLayout(this);
        titles.setPadding(ViewFactory.dp(this, 12), 0, 0, 0);
        // A null subtitle adds nothing, and the title alone fills the column.
        if (subtitle != null) {
            titles.addView(ViewFactory.createTextView(this, subtitle, 12, 0xFF586474, false));
        }
        TextView titleView = ViewFactory.createTextView(this, title, 20, 0xFF182230, true);
        // Single line with an end ellipsis keeps long names from making the header taller.
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titles.addView(titleView);
        row.addView(titles, ViewFactory.createWeightParams(1));

        // The header is appended to contentLayout, so callers clear contentLayout first to keep
        // the header at the top.
        contentLayout.addView(row);
    }

    public final void addNotice(String text) {
        // Appends a red bold text block on a rounded pink background below the current content.
        TextView notice = ViewFactory.createTextView(this, text, 14, 0xFFB42336, true);
        notice.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 12), ViewFactory.dp(this, 14), ViewFactory.dp(this, 12));
        notice.setBackground(ViewFactory.createRoundedBackground(0xFFFFE8EC, ViewFactory.dp(this, 16), 0, 0));
        contentLayout.addView(notice, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12));
    }

    // A failed fetch: the screen (with its progress spinner) gives way to the title and the message.
    public final void showMessage(String text) {
        // Removing all views also drops the progress spinner. The title here is fixed and does not
        // depend on which screen failed.
        contentLayout.removeAllViews();
        addHeader("\u0e82\u0eb2\u0e8d\u0edc\u0ec9\u0eb2\u0ea5\u0ebb\u0e94", null);
        addNotice(text);
    }

    public final LinearLayout addSection(String title, String badge) {
        // Returns the card, already attached to contentLayout, so callers can add rows into it
        // with addRow or addStatGrid.
        LinearLayout section = ViewFactory.createCard(this);
        section.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 4), ViewFactory.dp(this, 16), ViewFactory.dp(this, 6));
        LinearLayout titleRow = ViewFactory.createHorizontalRow(this);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setPadding(0, ViewFactory.dp(this, 12), 0, ViewFactory.dp(this, 8));
        View accent = new View(this);
        accent.setBackground(ViewFactory.createRoundedBackground(0xFFC8102E, ViewFactory.dp(this, 2), 0, 0));
        LinearLayout.LayoutParams accentParams = new LinearLayout.LayoutParams(ViewFactory.dp(this, 3), ViewFactory.dp(this, 14));
        accentParams.rightMargin = ViewFactory.dp(this, 8);
        titleRow.addView(accent, accentParams);
        titleRow.addView(ViewFactory.createTextView(this, title, 15, 0xFF182230, true), ViewFactory.createWeightParams(1));
        TextView badgeView = ViewFactory.createTextView(this, badge, 11, 0xFF586474, true);
        badgeView.setPadding(ViewFactory.dp(this, 8), ViewFactory.dp(this, 2), ViewFactory.dp(this, 8), ViewFactory.dp(this, 2));
        badgeView.setBackground(ViewFactory.createRoundedBackground(0xFFF6F7F9, ViewFactory.dp(this, 99), 0, 0));
        titleRow.addView(badgeView);
        section.addView(titleRow);
        contentLayout.addView(section, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12));
        return section;
    }

    public final void addStatGrid(LinearLayout parent, String[][] cells, int color) {
        // Each cells entry is a pair: index 0 is the small grey label and index 1 the bold value.
        // Every cell gets weight 1, so all cells share the row width equally.
        ViewGroup row = ViewFactory.createHorizontalRow(this);
        for (int i = 0; i < cells.length; i++) {
            LinearLayout cell = ViewFactory.createVerticalLayout(this);
            cell.setPadding(ViewFactory.dp(this, 10), ViewFactory.dp(this, 8), ViewFactory.dp(this, 6), ViewFactory.dp(this, 8));
            // A color of 0 picks a per-cell color from colorForIndex using 1-based indexes; for
            // example, the third cell asks for index 3. Any other color is used for every cell.
            int bgColor = color != 0 ? color : ViewFactory.colorForIndex(i + 1);
            cell.setBackground(ViewFactory.createRoundedBackground(bgColor, ViewFactory.dp(this, 14), 0, 0));
            cell.addView(ViewFactory.createTextView(this, cells[i][0], 11, 0xFF586474, false));
            cell.addView(ViewFactory.createTextView(this, cells[i][1], 15, 0xFF182230, true), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout.LayoutParams cellParams = ViewFactory.createWeightParams(1);
            // Only cells after the first get a left margin, so gaps fall between cells and not at
            // the edges.
            if (i > 0) cellParams.leftMargin = ViewFactory.dp(this, 8);
            row.addView(cell, cellParams);
        }
        parent.addView(row, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12));
    }

    public final void addRow(LinearLayout parent, String title, String subtitle, String trailing, int trailingColor, boolean tappable, VanDetailClickListener onClick) {
        // The divider is added only for tappable rows, and it goes above the row, separating it
        // from whatever parent already holds.
        if (tappable) {
            View divider = new View(this);
            divider.setBackgroundColor(0xFFE1E5EB);
            Errors.addSized(LinearLayout.LayoutParams.MATCH_PARENT, 1, parent, divider);
        }
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, ViewFactory.dp(this, 10), 0, ViewFactory.dp(this, 10));

        ViewGroup textCol = ViewFactory.createVerticalLayout(this);
        TextView titleView = ViewFactory.createTextView(this, title, 14, 0xFF182230, true);
        titleView.setMaxLines(2);
        textCol.addView(titleView);
        // Null and empty subtitles both leave the row with a single text line.
        if (subtitle != null && !subtitle.isEmpty()) {
            textCol.addView(ViewFactory.createTextView(this, subtitle, 12, 0xFF586474, false), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        row.addView(textCol, ViewFactory.createWeightParams(1));

        if (trailing != null) {
            row.addView(ViewFactory.createTextView(this, trailing, 15, trailingColor, true));
        }

        // Only rows with a listener become clickable and get a trailing chevron. The tappable flag
        // controls just the divider.
        if (onClick != null) {
            row.setOnClickListener(onClick);
            row.addView(new IconView(0xFF586474, this, "chev"), new LinearLayout.LayoutParams(ViewFactory.dp(this, 18), ViewFactory.dp(this, 18)));
        }

        parent.addView(row);
    }

    public final void addProgress() {
        // The spinner stays until contentLayout is next cleared, which onVanLoaded, renderUnload
        // and showMessage each do first.
        ChartView spinner = new ChartView(this);
        LinearLayout.LayoutParams params = ViewFactory.createMarginParams(this, ViewFactory.dp(this, 40), ViewFactory.dp(this, 40), 30);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(spinner, params);
    }

    public final TextView makeQtyButton(String symbol, View.OnClickListener onClick) {
        // Returns a 38dp square with a centered symbol and its layout params already set, so
        // callers can add it without passing params.
        TextView button = ViewFactory.createTextView(this, symbol, 18, 0xFF182230, true);
        button.setGravity(Gravity.CENTER);
        button.setBackground(ViewFactory.createRoundedBackground(0xFFF6F7F9, ViewFactory.dp(this, 12), 0, 0));
        button.setOnClickListener(onClick);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewFactory.dp(this, 38), ViewFactory.dp(this, 38)));
        return button;
    }

    public final void addActionLink(String text, String target) {
        // Taps go to PhoneCallClickListener with the given target and code 2. The link is appended
        // at the bottom of contentLayout.
        TextView link = ViewFactory.createTextView(this, text, 13, 0xFFC8102E, true);
        link.setPadding(ViewFactory.dp(this, 4), ViewFactory.dp(this, 16), ViewFactory.dp(this, 4), ViewFactory.dp(this, 8));
        link.setOnClickListener(new PhoneCallClickListener(this, target, 2));
        contentLayout.addView(link);
    }

    // =============================================================
    //  SELLING — load flow
    // =============================================================

    // Builds the load / order screen from the GET /api/mobile/vans/{id} payload.
    public final void onVanLoaded(JSONObject data) {
        if (!"load".equals(mode)) return; // user navigated away
        vanData = data;
        // Android's optString returns the text "null" for a JSON null, so that string is treated
        // the same as a missing key.
        sourceId = data.optString("sourceId", null);
        if (sourceId == null || "null".equals(sourceId)) sourceId = null;

        // Both maps are rebuilt from scratch for each payload, so codes from an earlier source or
        // van no longer resolve. A cart entry whose id is not in the new catalog still renders in
        // renderCart, with the id as its name and 0 stock.
        catalogById.clear();
        catalogByCode.clear();
        JSONArray catalog = data.optJSONArray("catalog");
        // A null catalog means the loop body never runs, leaving both maps empty.
        for (int i = 0; catalog != null && i < catalog.length(); i++) {
            JSONObject product = catalog.optJSONObject(i);
            catalogById.put(product.optString("id"), product);
            // Barcode and SKU both map to the same product id. Empty strings are skipped, so a
            // missing code never becomes a key.
            String[] codes = {product.optString("barcode"), product.optString("sku")};
            for (String code : codes) {
                if (!code.isEmpty()) catalogByCode.put(code.toLowerCase(Locale.ROOT), product.optString("id"));
            }
        }

        contentLayout.removeAllViews();
        boolean orderFlow = "order".equals(flow);
        // In the order flow the header name comes from orderData; otherwise it comes from the van
        // object in the payload.
        JSONObject context = orderFlow ? orderData : data.optJSONObject("van");
        addHeader(orderFlow ? "\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ea5\u0ec8\u0ea7\u0e87\u0edc\u0ec9\u0eb2"
                : "\u0ec2\u0eab\u0ebc\u0e94\u0e82\u0eb6\u0ec9\u0e99\u0ea5\u0ebb\u0e94", context.optString("name"));

        // Order flow: delivery day chips
        if (orderFlow) {
            contentLayout.addView(ViewFactory.createTextView(this, "\u0eaa\u0ebb\u0ec8\u0e87\u0ea7\u0eb1\u0e99", 12, 0xFF586474, true), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            ViewGroup tabRow = ViewFactory.createHorizontalRow(this);
            String[] tabLabels = {"\u0ea1\u0eb7\u0ec9\u0ead\u0eb7\u0ec8\u0e99", "\u0ea1\u0eb7\u0ec9\u0eae\u0eb7",
                    "\u0ead\u0eb5\u0e81 3 \u0ea1\u0eb7\u0ec9"};
            // Chips are numbered from 1 to match selectedTab. The selected chip is drawn dark with
            // white text and the others white with dark text. A tap passes the chip number to
            // VanClickListener2 with code 1.
            for (int t = 0; t < tabLabels.length; t++) {
                final int tab = t + 1;
                boolean on = tab == selectedTab;
                TextView chip = ViewFactory.createTextView(this, tabLabels[t], 14, on ? 0xFFFFFFFF : 0xFF182230, true);
                chip.setGravity(Gravity.CENTER);
                chip.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 9), ViewFactory.dp(this, 14), ViewFactory.dp(this, 9));
                chip.setBackground(ViewFactory.createRoundedBackground(on ? 0xFF182230 : 0xFFFFFFFF, ViewFactory.dp(this, 99), 0, 0));
                chip.setOnClickListener(new VanClickListener2(this, tab, 1));
                LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (t > 0) chipParams.leftMargin = ViewFactory.dp(this, 6);
                tabRow.addView(chip, chipParams);
            }
            contentLayout.addView(tabRow, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 6));
        }

        // Load flow: source warehouse / branch picker.
        if (!orderFlow) {
            contentLayout.addView(ViewFactory.createTextView(this, "\u0e88\u0eb2\u0e81\u0eaa\u0eb2\u0e87 / \u0eaa\u0eb2\u0e82\u0eb2", 12, 0xFF586474, true), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            HorizontalScrollView scroll = new HorizontalScrollView(this);
            scroll.setHorizontalScrollBarEnabled(false);
            ViewGroup sourceRow = ViewFactory.createHorizontalRow(this);
            JSONArray sources = data.optJSONArray("sources");
            // One chip is drawn per entry in sources; a null array gives an empty row. A chip is
            // highlighted when its id equals sourceId, and a true warehouse flag appends a suffix
            // to its name.
            for (int i = 0; sources != null && i < sources.length(); i++) {
                JSONObject source = sources.optJSONObject(i);
                final String id = source.optString("id");
                boolean on = id.equals(sourceId);
                TextView chip = ViewFactory.createTextView(this, source.optString("name") + (source.optBoolean("warehouse") ? " \u00b7 \u0eaa\u0eb2\u0e87" : ""), 14, on ? 0xFFFFFFFF : 0xFF182230, true);
                chip.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 9), ViewFactory.dp(this, 14), ViewFactory.dp(this, 9));
                chip.setBackground(ViewFactory.createRoundedBackground(on ? 0xFF182230 : 0xFFFFFFFF, ViewFactory.dp(this, 99), 0, 0));
                // A tap hands the chip's id to PhoneCallClickListener with code 3.
                chip.setOnClickListener(new PhoneCallClickListener(this, id, 3));
                LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i > 0) chipParams.leftMargin = ViewFactory.dp(this, 6);
                sourceRow.addView(chip, chipParams);
            }
            scroll.addView(sourceRow);
            contentLayout.addView(scroll, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 6));
            // With no source chosen, a notice is shown, and renderCart keeps the submit button
            // disabled.
            if (sourceId == null) addNotice("\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb2\u0e87\u0e95\u0ebb\u0ec9\u0e99\u0e97\u0eb2\u0e87\u0e81\u0ec8\u0ead\u0e99");
        }

        // Entry points into the cart: scan, pending order lines and refill.
        ViewGroup entryRow = ViewFactory.createHorizontalRow(this);
        // The scan button is always present and takes the full width when it is alone. When the
        // other buttons appear, they share the row with it.
        View browse = ViewFactory.createPrimaryButton(this, "\u0eaa\u0eb0\u0ec1\u0e81\u0e99");
        browse.setOnClickListener(new VanClickListener(this, 1));
        entryRow.addView(browse, ViewFactory.createWeightParams(1));
        JSONArray pending = data.optJSONArray("orderLines");
        // The pending-lines button appears only in the load flow, and only when the payload has at
        // least one order line.
        if (!orderFlow && pending != null && pending.length() > 0) {
            View order = ViewFactory.createPrimaryButton(this, "\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ea5\u0ecd\u0eaa\u0ebb\u0ec8\u0e87");
            order.setOnClickListener(new VanItemClickListener(this, pending, 0));
            LinearLayout.LayoutParams orderParams = ViewFactory.createWeightParams(1);
            orderParams.leftMargin = ViewFactory.dp(this, 8);
            entryRow.addView(order, orderParams);
        }
        JSONArray refill = data.optJSONArray("refill");
        if (!orderFlow && refill != null && refill.length() > 0) {
            View restock = ViewFactory.createPrimaryButton(this, "\u0ec0\u0e97\u0ebb\u0ec8\u0eb2\u0e97\u0eb5\u0ec8\u0e82\u0eb2\u0e8d\u0ea1\u0eb7\u0ec9\u0ea7\u0eb2\u0e99 (" + refill.length() + ")");
            restock.setOnClickListener(new VanItemClickListener(this, refill, 1));
            // Weight 1.4 against 1 for the others gives this button more width for its longer
            // label, which ends with the refill count in brackets, such as (3).
            LinearLayout.LayoutParams refillParams = ViewFactory.createWeightParams(1.4f);
            refillParams.leftMargin = ViewFactory.dp(this, 8);
            entryRow.addView(restock, refillParams);
        }
        contentLayout.addView(entryRow, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 48), 12));

        EditText search = new EditText(this);
        search.setHint("\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2 \u0e8a\u0eb7\u0ec8 \u00b7 SKU \u00b7 \u0e9a\u0eb2\u0ec2\u0e84\u0e94");
        search.setSingleLine(true);
        search.setTextSize(16);
        search.setTextColor(0xFF182230);
        search.setPadding(ViewFactory.dp(this, 16), 0, ViewFactory.dp(this, 16), 0);
        search.setBackground(ViewFactory.createRoundedBackground(0xFFFFFFFF, ViewFactory.dp(this, 16), 0, 0));
        // Text changes are passed to TextWatcherAdapter with code 5.
        search.addTextChangedListener(new TextWatcherAdapter(this, 5));
        contentLayout.addView(search, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 48), 10));

        // resultContainer is added before lineContainer, so anything shown in it appears between
        // the search field and the cart.
        resultContainer = ViewFactory.createVerticalLayout(this);
        contentLayout.addView(resultContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        lineContainer = ViewFactory.createVerticalLayout(this);
        contentLayout.addView(lineContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The footer is rebuilt each time so a second payload does not stack a second submit
        // button. submitButton then refers to the new button.
        footerLayout.removeAllViews();
        submitButton = ViewFactory.createSecondaryButton(this, orderFlow ? "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ead\u0ecd\u0ec0\u0e94\u0eb5" : "\u0ec2\u0eab\u0ebc\u0e94\u0e82\u0eb6\u0ec9\u0e99\u0ea5\u0ebb\u0e94");
        submitButton.setOnClickListener(new VanClickListener(this, 2));
        footerLayout.addView(submitButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 52)));
        footerLayout.setVisibility(View.VISIBLE);
        // renderCart is called last, after submitButton exists, so the button's enabled state and
        // label are set on this first pass.
        renderCart();
    }

    // Redraws the cart lines and updates the submit button.
    public final void renderCart() {
        // Returns early if onVanLoaded has not yet built lineContainer. After that, each call
        // removes and rebuilds the whole cart card.
        if (lineContainer == null) return;
        lineContainer.removeAllViews();
        boolean orderFlow = "order".equals(flow);
        LinearLayout card = ViewFactory.createCard(this);
        card.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 4), ViewFactory.dp(this, 16), ViewFactory.dp(this, 6));
        LinearLayout titleRow = ViewFactory.createHorizontalRow(this);
        titleRow.setPadding(0, ViewFactory.dp(this, 12), 0, ViewFactory.dp(this, 6));
        titleRow.addView(ViewFactory.createTextView(this,
                orderFlow ? "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0eaa\u0eb1\u0ec8\u0e87"
                        : "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e82\u0eb6\u0ec9\u0e99\u0ea5\u0ebb\u0e94", 15,
                0xFF182230, true), ViewFactory.createWeightParams(1));
        // The clear link is added only when the cart holds at least one line.
        if (!cart.isEmpty()) {
            View clear = ViewFactory.createTextView(this, "\u0ea5\u0ec9\u0eb2\u0e87", 13, 0xFFC8102E, true);
            clear.setOnClickListener(new VanClickListener(this, 3));
            titleRow.addView(clear);
        }
        card.addView(titleRow);
        if (cart.isEmpty()) {
            TextView empty = ViewFactory.createTextView(this,
                    orderFlow
                            ? "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5 \u2014 \u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2 \u0eab\u0ebc\u0eb7 \u0eaa\u0eb0\u0ec1\u0e81\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e97\u0eb5\u0ec8\u0eae\u0ec9\u0eb2\u0e99\u0eaa\u0eb1\u0ec8\u0e87"
                            : "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5 \u2014 \u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2, \u0eaa\u0eb0\u0ec1\u0e81\u0e99, \u201c\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ea5\u0ecd\u0eaa\u0ebb\u0ec8\u0e87\u201d \u0eab\u0ebc\u0eb7 \u201c\u0ec0\u0e97\u0ebb\u0ec8\u0eb2\u0e97\u0eb5\u0ec8\u0e82\u0eb2\u0e8d\u0ea1\u0eb7\u0ec9\u0ea7\u0eb2\u0e99\u201d",
                    13, 0xFF586474, false);
            empty.setPadding(0, ViewFactory.dp(this, 6), 0, ViewFactory.dp(this, 14));
            card.addView(empty);
        }
        // Totals build up while the lines are drawn: shortCount and totalQty feed the load label,
        // and totalPrice feeds the order label.
        int shortCount = 0;
        int index = 0;
        double totalQty = 0.0;
        double totalPrice = 0.0;
        for (Map.Entry<String, Double> entry : cart.entrySet()) {
            String id = entry.getKey();
            double qty = entry.getValue();
            JSONObject product = catalogById.get(id);
            // An id missing from the catalog counts as 0 available, so any positive quantity of it
            // is short in the load flow.
            double available = product == null ? 0.0 : product.optDouble("qty");
            // In the load flow a line is short when more is wanted than the source holds.
            boolean isShort = !orderFlow && qty > available + 1e-9;
            // Example: qty 5 with 4 available is short and counted once. qty 4 with 4 available is
            // not short, because the 1e-9 slack absorbs rounding in fractional amounts.
            if (isShort) shortCount++;
            totalQty += qty;
            // Lines without a catalog entry add to totalQty but add nothing to totalPrice.
            if (product != null) totalPrice += product.optDouble("price") * qty;
            // Dividers go between lines only, never above the first line.
            if (index > 0) {
                View divider = new View(this);
                divider.setBackgroundColor(0xFFE1E5EB);
                Errors.addSized(LinearLayout.LayoutParams.MATCH_PARENT, 1, card, divider);
            }
            index++;
            LinearLayout row = ViewFactory.createHorizontalRow(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, ViewFactory.dp(this, 8), 0, ViewFactory.dp(this, 8));
            ViewGroup textCol = ViewFactory.createVerticalLayout(this);
            TextView nameView = ViewFactory.createTextView(this, product == null ? id : product.optString("name"), 14, 0xFF182230, true);
            nameView.setMaxLines(2);
            textCol.addView(nameView);
            String detail;
            // Order lines show unit price times quantity. Load lines show the source stock and,
            // when the line is short, an extra marker drawn in red bold.
            if (orderFlow) {
                detail = ViewFactory.formatInteger(product == null ? 0.0 : product.optDouble("price"))
                        + " \u20ad \u00d7 " + formatInteger(qty);
            } else {
                detail = "\u0e95\u0ebb\u0ec9\u0e99\u0e97\u0eb2\u0e87\u0ea1\u0eb5 " + formatInteger(available)
                        + (isShort ? " \u00b7 \u0e9a\u0ecd\u0ec8\u0e9e\u0ecd" : "");
            }
            textCol.addView(ViewFactory.createTextView(this, detail, 12, isShort ? 0xFFB42336 : 0xFF586474, isShort), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(textCol, ViewFactory.createWeightParams(1));
            // The minus, tap and plus controls each receive this line's id and its quantity as it
            // was when drawn. A redraw hands them the updated value.
            row.addView(makeQtyButton("\u2212", new QtyClickListener(this, qty, id)));
            TextView qtyView = ViewFactory.createTextView(this, formatInteger(qty), 16, 0xFF182230, true);
            qtyView.setGravity(Gravity.CENTER);
            qtyView.setMinWidth(ViewFactory.dp(this, 44));
            qtyView.setOnClickListener(new QtyClickListener(this, id, qty, 1));
            row.addView(qtyView);
            row.addView(makeQtyButton("+", new QtyClickListener(this, id, qty, 2)));
            card.addView(row);
        }
        lineContainer.addView(card, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12));
        if (submitButton != null) {
            // Example: in the load flow, a two-line cart with no source chosen stays disabled.
            // Once sourceId is set it is enabled, even if some lines are short. The order flow
            // needs only a non-empty cart.
            submitButton.setEnabled(!cart.isEmpty() && (orderFlow || sourceId != null));
            // The order flow labels the button with the line count and total price, then returns
            // before the load label is set.
            if (orderFlow) {
                submitButton.setText(cart.isEmpty() ? "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ead\u0ecd\u0ec0\u0e94\u0eb5"
                        : "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ead\u0ecd\u0ec0\u0e94\u0eb5 " + cart.size()
                        + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99 \u00b7 " + ViewFactory.formatInteger(totalPrice) + " \u20ad");
                return;
            }
            // The load label shows the line count and total quantity and, when shortCount is above
            // 0, a bracketed count of short lines.
            submitButton.setText(cart.isEmpty() ? "\u0ec2\u0eab\u0ebc\u0e94\u0e82\u0eb6\u0ec9\u0e99\u0ea5\u0ebb\u0e94"
                    : "\u0ec2\u0eab\u0ebc\u0e94 " + cart.size() + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99 \u00b7 "
                    + formatInteger(totalQty) + " \u0edc\u0ec8\u0ea7\u0e8d"
                    + (shortCount > 0 ? Errors.joinCount(" (\u0e9a\u0ecd\u0ec8\u0e9e\u0ecd ", shortCount, ")") : ""));
        }
    }

    // =============================================================
    //  RETURN — count what is left on the van
    // =============================================================

    public final void renderUnload(String label, JSONArray lines) {
        // Redraws the whole count screen from lines. Each row's listeners receive the line id, its
        // current counted value, and the same lines and label.
        contentLayout.removeAllViews();
        addHeader("\u0e99\u0eb1\u0e9a \u0ec1\u0ea5\u0eb0 \u0e84\u0eb7\u0e99\u0eaa\u0eb2\u0e87",
                "\u0e84\u0eb7\u0e99\u0ec0\u0e82\u0ebb\u0ec9\u0eb2 " + label);
        TextView hint = ViewFactory.createTextView(this,
                "\u0e99\u0eb1\u0e9a\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e97\u0eb5\u0ec8\u0ec0\u0eab\u0ebc\u0eb7\u0ead\u0ec0\u0e97\u0eb4\u0e87\u0ea5\u0ebb\u0e94 \u0ec1\u0ea5\u0ec9\u0ea7\u0ec1\u0e81\u0ec9\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0ec3\u0eab\u0ec9\u0e81\u0ebb\u0e87\u0e81\u0eb1\u0e9a\u0e97\u0eb5\u0ec8\u0e99\u0eb1\u0e9a\u0ec4\u0e94\u0ec9 \u2014 \u0eaa\u0ec8\u0ea7\u0e99\u0e97\u0eb5\u0ec8\u0e82\u0eb2\u0e94/\u0ec0\u0e81\u0eb5\u0e99 \u0e88\u0eb0\u0ea5\u0ebb\u0e87\u0e9a\u0eb1\u0e99\u0e8a\u0eb5\u0e82\u0ead\u0e87\u0ea5\u0ebb\u0e94\u0e84\u0eb1\u0e99\u0e99\u0eb5\u0ec9",
                13, 0xFF586474, false);
        hint.setPadding(ViewFactory.dp(this, 4), 0, ViewFactory.dp(this, 4), ViewFactory.dp(this, 4));
        contentLayout.addView(hint);
        LinearLayout card = ViewFactory.createCard(this);
        card.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 4), ViewFactory.dp(this, 16), ViewFactory.dp(this, 6));
        int diffCount = 0;
        double total = 0.0;
        // A null lines array draws an empty card, a total of 0 and no differences.
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            String id = line.optString("id");
            double expected = line.optDouble("qty");
            // Counted amount defaults to the expected one until it is edited.
            double counted = returnedQuantities.containsKey(id) ? returnedQuantities.get(id) : expected;
            // Example: expected 10 and counted 8 give diff -2; diff < 0 picks the first label,
            // followed by 2. Counted 12 gives diff +2, which picks the second label, followed by
            // 2. Differences within 1e-9 count as matching.
            double diff = counted - expected;
            boolean off = Math.abs(diff) > 1e-9;
            if (off) diffCount++;
            // total adds up counted amounts, not expected ones, and is the figure shown in the
            // submit label.
            total += counted;
            if (i > 0) {
                View divider = new View(this);
                divider.setBackgroundColor(0xFFE1E5EB);
                Errors.addSized(LinearLayout.LayoutParams.MATCH_PARENT, 1, card, divider);
            }
            LinearLayout row = ViewFactory.createHorizontalRow(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, ViewFactory.dp(this, 8), 0, ViewFactory.dp(this, 8));
            ViewGroup textCol = ViewFactory.createVerticalLayout(this);
            TextView nameView = ViewFactory.createTextView(this, line.optString("name"), 14, 0xFF182230, true);
            nameView.setMaxLines(2);
            textCol.addView(nameView);
            textCol.addView(ViewFactory.createTextView(this,
                    "\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a " + formatInteger(expected)
                            + (off ? " \u00b7 " + (diff < 0.0 ? "\u0e82\u0eb2\u0e94 " : "\u0ec0\u0e81\u0eb5\u0e99 ")
                            + formatInteger(Math.abs(diff)) : ""),
                    12, off ? 0xFFB42336 : 0xFF586474, off), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(textCol, ViewFactory.createWeightParams(1));
            // AmountEditClickListener also receives the line object, which the minus and plus
            // handlers do not get.
            row.addView(makeQtyButton("\u2212", new VanClickHandler(this, id, counted, lines, label, 0)));
            TextView qtyView = ViewFactory.createTextView(this, formatInteger(counted), 16, 0xFF182230, true);
            qtyView.setGravity(Gravity.CENTER);
            qtyView.setMinWidth(ViewFactory.dp(this, 44));
            qtyView.setOnClickListener(new AmountEditClickListener(this, id, line, counted, lines, label));
            row.addView(qtyView);
            row.addView(makeQtyButton("+", new VanClickHandler(this, id, counted, lines, label, 1)));
            card.addView(row);
        }
        contentLayout.addView(card, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 10));
        // The footer is replaced on each redraw. The submit label shows the counted total,
        // followed by either the number of differing lines or a fixed suffix when there are none.
        footerLayout.removeAllViews();
        View submit = ViewFactory.createSecondaryButton(this,
                "\u0e84\u0eb7\u0e99\u0eaa\u0eb2\u0e87 " + formatInteger(total) + " \u0edc\u0ec8\u0ea7\u0e8d"
                        + (diffCount > 0
                        ? Errors.joinCount(" \u00b7 \u0e82\u0eb2\u0e94/\u0ec0\u0e81\u0eb5\u0e99 ", diffCount,
                        " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99") : " \u00b7 \u0e84\u0ebb\u0e9a"));
        // VanClickListener2 receives diffCount with code 0.
        submit.setOnClickListener(new VanClickListener2(this, diffCount, 0));
        footerLayout.addView(submit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 52)));
        footerLayout.setVisibility(View.VISIBLE);
    }

    // ===== location =====

    // Runs the task now if a location permission is held, else after asking for one.
    public final void runWithLocation(JSONObject body, String target, String label, String note, JSONObject extra) {
        // The task is built before the permission check, so the same object either runs now or
        // waits in pendingLocationTask.
        ActionRunnable task = new ActionRunnable(this, extra, body, target, note, label, 5);
        // Either fine or coarse location is enough. The request is made only when both are
        // missing.
        if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            pendingLocationTask = task;
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"}, REQUEST_LOC);
            return;
        }
        task.run();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The pending task runs whatever the user answered, because grantResults is not inspected.
        // It is cleared first, so a repeated callback cannot run it twice.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOC) {
            ActionRunnable task = pendingLocationTask;
            if (task != null) {
                pendingLocationTask = null;
                task.run();
            }
        }
    }

    // ===== scanner result =====

    // Adds scanned codes to the cart; unknown codes are reported in a toast.
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 71 with RESULT_OK and a non-null intent is handled. codes and counts
        // are parallel arrays.
        if (requestCode == 71 && resultCode == RESULT_OK && data != null) {
            String[] codes = data.getStringArrayExtra("codes");
            int[] counts = data.getIntArrayExtra("counts");
            if (codes != null && counts != null) {
                ArrayList<String> missing = new ArrayList<>();
                // The loop stops at the shorter array, so extra entries in either one are ignored.
                for (int i = 0; i < codes.length && i < counts.length; i++) {
                    String code = codes[i];
                    // Codes are trimmed and lower-cased with Locale.ROOT to match the
                    // catalogByCode keys. A null code is reported as missing.
                    String id = code == null ? null : catalogByCode.get(code.trim().toLowerCase(Locale.ROOT));
                    if (id == null) {
                        missing.add(codes[i]);
                    } else {
                        Double current = cart.get(id);
                        // Scans add to an existing line. Example: the cart holds 2 of a product
                        // and the scan returns 3 for its barcode, giving 5. A new id is appended
                        // at the end of the cart order.
                        cart.put(id, (current == null ? 0.0 : current.doubleValue()) + counts[i]);
                    }
                }
                // The cart is redrawn before the toast, so known codes appear even when some codes
                // were unknown.
                renderCart();
                if (!missing.isEmpty()) {
                    // Unknown codes are listed as they were returned, untrimmed and joined with
                    // commas.
                    Toast.makeText(this,
                            "\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2: "
                                    + String.join(", ", missing), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Joins the non-empty values with " · ".
    public static String joinNonEmpty(String... values) {
        // Example: ("A", null, "", "B") gives "A · B", and all-empty input gives an empty string.
        // The separator is written only once parts already holds text, so none leads or trails.
        StringBuilder parts = new StringBuilder();
        for (String value : values) {
            if (value == null || value.isEmpty()) continue;
            if (parts.length() > 0) parts.append(" \u00b7 ");
            parts.append(value);
        }
        return parts.toString();
    }
}
