package com.dalbeto.pos;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.ApiClient;
import unnamed.BackCompat;
import unnamed.BackInvokedCallback;
import unnamed.ClickDispatcher;
import unnamed.CustomerClickListener;
import unnamed.CustomerDetailConsumer;
import unnamed.DispatchTask;
import unnamed.Errors;
import unnamed.IconView;
import unnamed.LoadingView;
import unnamed.TaskRunnable;
import unnamed.TextWatcherAdapter;
import unnamed.ViewFactory;

/**
 * Customers and their debts (opened from the owner screen with tab "all" or "debt"). With
 * openCustomer null it shows the list (tabs, search as you type, one page of PAGE_SIZE rows);
 * otherwise that customer's detail. Both load in the background (DispatchTask kind 5) and are
 * drawn by CustomerDetailConsumer (tag 0 detail, tag 1 list).
 */
public final class CustomersActivity extends Activity {
    /** Read by the screen's shared listeners and tasks; no flags are set. */
    public static final int initialValue = 0;
    public static final int screenMode = 0;
    public static final int REQUEST_CODE = 0;
    /** Rows asked for per list request (the "limit" query value). */
    public static final int PAGE_SIZE = 50;

    /** The session token every request is sent with. */
    public String session;
    /** The list tab: "all" or "debt" (set by the tab chips, ClickDispatcher kind 0). */
    public String selectedId = "all";
    /** The trimmed search text (set by the debounced watcher, TaskRunnable kind 15). */
    public String searchText = "";
    /** Id of the customer whose detail is shown; null = list mode. */
    public String openCustomer;

    public final Handler searchHandler = new Handler(Looper.getMainLooper());
    public TaskRunnable pendingSearch;

    public LinearLayout contentLayout;
    public ScrollView scrollView;
    /** Set while the list is on screen, null otherwise. */
    public LinearLayout listContainer;
    /** Set while a detail is on screen, null otherwise. */
    public LinearLayout detailContainer;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private TextView[] tabViews;

    private static final String[][] TABS = {{"all", "ທັງໝົດ"}, {"debt", "ລູກໜີ້"}};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject stored = new AccountManager(this).load();
        session = stored == null ? null : stored.optString("token", null);
        // Without a session token nothing is built.
        if (session == null) { finish(); return; }
        if ("debt".equals(getIntent().getStringExtra("tab"))) selectedId = "debt";

        LinearLayout root = ViewFactory.createVerticalLayout(this);
        root.setBackgroundColor(0xFFF6F7F9);
        scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        contentLayout = ViewFactory.createVerticalLayout(this);
        contentLayout.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 10), ViewFactory.dp(this, 14), ViewFactory.dp(this, 28));
        scrollView.addView(contentLayout);
        Errors.addWeighted(-1, 0, 1, root, scrollView);

        ViewFactory.applyWindowInsets(root);
        setContentView(root);
        if (Build.VERSION.SDK_INT >= 33) BackCompat.registerBackCallback(getOnBackInvokedDispatcher(), new BackInvokedCallback(this, 10));
        refresh();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Below API 33 back acts on key-up only; from 33 the registered callback takes over.
        if (Build.VERSION.SDK_INT < 33 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) handleBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Back from a detail returns to the list (keeping tab and search); from the list it closes. */
    public final void handleBack() {
        if (openCustomer != null) {
            openCustomer = null;
            detailContainer = null;
            refresh();
            return;
        }
        finish();
    }

    /**
     * Reloads what is on screen: the open customer's detail, or the list for the current tab and
     * search. The list's header, tabs and search field are built once and kept while typing.
     */
    public final void refresh() {
        if (openCustomer != null) {
            if (detailContainer == null) {
                listContainer = null;
                contentLayout.removeAllViews();
                addHeader();
                setHeader("ລູກຄ້າ", null);
                detailContainer = ViewFactory.createVerticalLayout(this);
                contentLayout.addView(detailContainer, new LinearLayout.LayoutParams(-1, -2));
                scrollView.scrollTo(0, 0);
            }
            showLoading(detailContainer);
            load("/api/mobile/customers/" + ApiClient.encode(openCustomer), new CustomerDetailConsumer(this, 0));
            return;
        }
        if (listContainer == null) buildList();
        for (int i = 0; i < TABS.length; i++) {
            boolean selected = TABS[i][0].equals(selectedId);
            tabViews[i].setTextColor(selected ? Color.WHITE : 0xFF182230);
            tabViews[i].setBackground(selected ? ViewFactory.createRoundedBackground(0xFF182230, ViewFactory.dp(this, 99), 0, 0) : null);
        }
        showLoading(listContainer);
        load("/api/mobile/customers?filter=" + selectedId + "&q=" + ApiClient.encode(searchText) + "&limit=" + PAGE_SIZE,
                new CustomerDetailConsumer(this, 1));
    }

    private void buildList() {
        contentLayout.removeAllViews();
        addHeader();
        setHeader("ລູກຄ້າ", "ລູກຄ້າ ແລະ ໜີ້ຄ້າງ");

        LinearLayout tabs = ViewFactory.createHorizontalRow(this);
        tabs.setPadding(ViewFactory.dp(this, 4), ViewFactory.dp(this, 4), ViewFactory.dp(this, 4), ViewFactory.dp(this, 4));
        tabs.setBackground(ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 99), 0, 0));
        tabViews = new TextView[TABS.length];
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = ViewFactory.createTextView(this, TABS[i][1], 13, 0xFF182230, true);
            tab.setGravity(Gravity.CENTER);
            tab.setMinHeight(ViewFactory.dp(this, 38));
            tab.setOnClickListener(new ClickDispatcher(0, this, TABS[i]));
            tabViews[i] = tab;
            tabs.addView(tab, ViewFactory.createWeightParams(1));
        }
        contentLayout.addView(tabs);

        EditText search = new EditText(this);
        search.setHint("ຊອກຫາ ຊື່, ເບີໂທ ຫຼື ລະຫັດ");
        search.setSingleLine(true);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.setTextSize(15);
        search.setPadding(ViewFactory.dp(this, 16), 0, ViewFactory.dp(this, 16), 0);
        search.setBackground(ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 16), 0, 0));
        // The text is restored before the watcher is attached, so coming back from a detail does
        // not start a second search.
        search.setText(searchText);
        search.addTextChangedListener(new TextWatcherAdapter(this, 0));
        contentLayout.addView(search, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48), 10));

        listContainer = ViewFactory.createVerticalLayout(this);
        contentLayout.addView(listContainer, ViewFactory.createMarginParams(this, -1, -2, 12));
    }

    private void addHeader() {
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, ViewFactory.dp(this, 4), 0, ViewFactory.dp(this, 10));
        FrameLayout back = new FrameLayout(this);
        back.setBackground(ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 14), 0, 0));
        int p = ViewFactory.dp(this, 10);
        back.setPadding(p, p, p, p);
        back.addView(new IconView(0xFF182230, this, "back"), new FrameLayout.LayoutParams(-1, -1));
        back.setContentDescription("ກັບຄືນ");
        back.setOnClickListener(new CustomerClickListener(this, null, 3));
        row.addView(back, new LinearLayout.LayoutParams(ViewFactory.dp(this, 42), ViewFactory.dp(this, 42)));
        LinearLayout text = ViewFactory.createVerticalLayout(this);
        text.setPadding(ViewFactory.dp(this, 12), 0, 0, 0);
        headerSubtitle = ViewFactory.createTextView(this, "", 12, 0xFF586474, false);
        text.addView(headerSubtitle);
        headerTitle = ViewFactory.createTextView(this, "", 20, 0xFF182230, true);
        text.addView(headerTitle);
        row.addView(text, ViewFactory.createWeightParams(1));
        contentLayout.addView(row);
    }

    /** Title with an optional line above it (hidden when null). */
    public final void setHeader(String title, String subtitle) {
        headerTitle.setText(title);
        headerSubtitle.setText(subtitle == null ? "" : subtitle);
        headerSubtitle.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
    }

    /** A detail card titled title, with an optional badge (e.g. "3 ບິນ") at the right. */
    public final LinearLayout addSection(String title, String badge) {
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
        if (badge != null) {
            TextView badgeView = ViewFactory.createTextView(this, badge, 11, 0xFF586474, true);
            badgeView.setPadding(ViewFactory.dp(this, 8), ViewFactory.dp(this, 2), ViewFactory.dp(this, 8), ViewFactory.dp(this, 2));
            badgeView.setBackground(ViewFactory.createRoundedBackground(0xFFF6F7F9, ViewFactory.dp(this, 99), 0, 0));
            titleRow.addView(badgeView);
        }
        section.addView(titleRow);
        detailContainer.addView(section, ViewFactory.createMarginParams(this, -1, -2, 12));
        return section;
    }

    /**
     * One row: title and sub on the left, value (in valueColor) on the right with an optional
     * badge under it; divider draws a 1px line above the row.
     */
    public final void addRow(LinearLayout parent, String title, String sub, String value, String badge, int valueColor, boolean divider) {
        if (divider) {
            View line = new View(this);
            line.setBackgroundColor(0xFFE1E5EB);
            parent.addView(line, new LinearLayout.LayoutParams(-1, 1));
        }
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, ViewFactory.dp(this, 10), 0, ViewFactory.dp(this, 10));
        LinearLayout left = ViewFactory.createVerticalLayout(this);
        left.addView(ViewFactory.createTextView(this, title, 14, 0xFF182230, true));
        if (sub != null && !sub.isEmpty()) left.addView(ViewFactory.createTextView(this, sub, 12, 0xFF586474, false), ViewFactory.createMarginParams(this, -2, -2, 1));
        row.addView(left, ViewFactory.createWeightParams(1));
        LinearLayout right = ViewFactory.createVerticalLayout(this);
        right.setGravity(Gravity.END);
        right.addView(ViewFactory.createTextView(this, value, 14, valueColor, true));
        if (badge != null) {
            TextView badgeView = ViewFactory.createTextView(this, badge, 11, valueColor, true);
            badgeView.setPadding(ViewFactory.dp(this, 6), ViewFactory.dp(this, 1), ViewFactory.dp(this, 6), ViewFactory.dp(this, 1));
            badgeView.setBackground(ViewFactory.createRoundedBackground(0xFFFFE8EC, ViewFactory.dp(this, 99), 0, 0));
            right.addView(badgeView, ViewFactory.createMarginParams(this, -2, -2, 2));
        }
        row.addView(right);
        parent.addView(row);
    }

    /** Shows message in place of what is loading (list or detail); a toast when neither is on screen. */
    public final void showError(String message) {
        LinearLayout container = openCustomer != null ? detailContainer : listContainer;
        if (container == null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            return;
        }
        container.removeAllViews();
        TextView notice = ViewFactory.createTextView(this, message, 14, 0xFFB42336, true);
        notice.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 12), ViewFactory.dp(this, 14), ViewFactory.dp(this, 12));
        notice.setBackground(ViewFactory.createRoundedBackground(0xFFFFE8EC, ViewFactory.dp(this, 16), 0, 0));
        container.addView(notice, ViewFactory.createMarginParams(this, -1, -2, 12));
    }

    private void showLoading(LinearLayout container) {
        container.removeAllViews();
        LoadingView loading = new LoadingView(this);
        LinearLayout.LayoutParams lp = ViewFactory.createMarginParams(this, ViewFactory.dp(this, 36), ViewFactory.dp(this, 36), 24);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(loading, lp);
    }

    // Every load runs on its own thread; the consumers drop answers for a screen no longer shown.
    private void load(String path, CustomerDetailConsumer consumer) {
        new Thread(new DispatchTask(this, path, consumer, 5)).start();
    }
}
