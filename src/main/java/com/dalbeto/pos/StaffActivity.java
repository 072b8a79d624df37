/*
 * Shows staff working time and sales, switching between a list and a detail view inside one
 * scrolling column. The mode lives in selectedStaff: showStaffList clears it and builds a header,
 * range tabs and a spinner, while showStaffDetail sets it and builds a header and a spinner. Each
 * then starts a thread that fetches a URL built by buildUrl and hands the response to a
 * StaffViewUpdater. onCreate needs a saved session token and closes at once without one. Below API
 * 33, dispatchKeyEvent makes back leave detail mode before closing; from 33 on, a back callback is
 * registered instead.
 */
package com.dalbeto.pos;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.ActionClickListener;
import unnamed.ApiClient;
import unnamed.BackCompat;
import unnamed.BackInvokedCallback;
import unnamed.Errors;
import unnamed.IconView;
import unnamed.LoadingView;
import unnamed.ScheduleClickListener;
import unnamed.StaffViewUpdater;
import unnamed.UiActionRunnable;
import unnamed.ViewFactory;

public final class StaffActivity extends Activity {
    /** Read by the screen's shared listeners and tasks; no flags are set. */
    public static final int initialValue = 0;

    /**
     * Taken from the stored session; when it is absent, onCreate finishes before any UI is built.
     */
    public String token;
    /**
     * Optional "store" intent extra; null leaves the store parameter out of every URL.
     */
    public String storeId;
    public LinearLayout contentLayout;
    public ScrollView scrollView;
    /**
     * Compared with the tab keys in addRangeTabs to mark the selected tab, and sent as the range
     * parameter of every request.
     */
    public String selectedRange = "today"; // default range
    public String selectedStaff; // null = list mode, not null = detail mode

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here only below API 33; newer versions use the callback registered in
        // onCreate.
        if (Build.VERSION.SDK_INT < 33 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both the down and the up event return true, but only the up event acts, so one press
            // switches or closes just once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (selectedStaff != null) {
                    selectedStaff = null;
                    // In detail mode, back returns to the list instead of closing the screen.
                    showStaffList();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager store = new AccountManager(this);
        JSONObject session = store.load();
        // The null-session check and optString's null fallback both leave token null when nothing
        // is saved or the session has no token.
        token = session == null ? null : session.optString("token", null);
        // The return stops onCreate before the layout and the first load run.
        if (token == null) { finish(); return; }
        storeId = getIntent().getStringExtra("store");

        LinearLayout root = ViewFactory.createVerticalLayout(this); root.setBackgroundColor(0xFFF6F7F9);
        // Fill viewport lets short content still stretch to the scroll view's full height.
        scrollView = new ScrollView(this); scrollView.setFillViewport(true);
        contentLayout = ViewFactory.createVerticalLayout(this);
        contentLayout.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 10), ViewFactory.dp(this, 14), ViewFactory.dp(this, 28));
        scrollView.addView(contentLayout);
        Errors.addWeighted(-1,0,1, root, scrollView);

        ViewFactory.applyWindowInsets(root);
        setContentView(root);
        if (Build.VERSION.SDK_INT >= 33) BackCompat.registerBackCallback(this.getOnBackInvokedDispatcher(), new BackInvokedCallback(this, 7));
        // The list is the starting mode.
        showStaffList();
    }

    /** Show one staff member's details, loaded in the background. */
    public final void showStaffDetail(String staffId) {
        // Set first, so a back press while the detail is loading returns to the list.
        selectedStaff = staffId;
        contentLayout.removeAllViews();
        addHeader("ພະນັກງານ", null);
        LoadingView loading = new LoadingView(this);
        LinearLayout.LayoutParams lp = ViewFactory.createMarginParams(this, ViewFactory.dp(this, 36), ViewFactory.dp(this, 36), 24);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // The spinner is the last child while loading, which showError relies on to remove it.
        contentLayout.addView(loading, lp);
        // The detail replaces the list content, so the view scrolls back to the top.
        scrollView.scrollTo(0, 0);
        // Range and store apply to the detail as well: staffId "42" with range "7d" and no store
        // gives "/api/mobile/staff/42?range=7d".
        String url = buildUrl("/api/mobile/staff/" + staffId);
        StaffViewUpdater onResult = new StaffViewUpdater(this, 0);
        // The request runs off the main thread; the result handler is built with 0 here and with 1
        // in the list.
        new Thread(new UiActionRunnable(this, url, onResult, 4)).start();
    }

    /** Show the staff list for the selected range, loaded in the background. */
    public final void showStaffList() {
        // Cleared here too, so every call leaves the screen in list mode.
        selectedStaff = null;
        contentLayout.removeAllViews();
        addHeader("ພະນັກງານ", "ເວລາເຮັດວຽກ ແລະ ຍອດຂາຍ");
        // The tabs receive a reload task built from this activity.
        addRangeTabs(new UiActionRunnable(this, 2));
        LoadingView loading = new LoadingView(this);
        LinearLayout.LayoutParams lp = ViewFactory.createMarginParams(this, ViewFactory.dp(this, 36), ViewFactory.dp(this, 36), 24);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Added after the tabs, so it is the last child while loading.
        contentLayout.addView(loading, lp);
        String url = buildUrl("/api/mobile/staff");
        StaffViewUpdater onResult = new StaffViewUpdater(this, 1);
        new Thread(new UiActionRunnable(this, url, onResult, 4)).start();
    }

    // ═══ Shared helpers ═══

    public final void addHeader(String title, String subtitle) {
        LinearLayout h = ViewFactory.createHorizontalRow(this); h.setGravity(Gravity.CENTER_VERTICAL);
        h.setPadding(0, ViewFactory.dp(this, 4), 0, ViewFactory.dp(this, 10));

        FrameLayout backBtn = new FrameLayout(this);
        backBtn.setBackground(ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 14), 0, 0));
        int p = ViewFactory.dp(this, 10); backBtn.setPadding(p, p, p, p);
        IconView back = new IconView(0xFF182230, this, "back");
        backBtn.addView(back, new FrameLayout.LayoutParams(-1, -1));
        backBtn.setContentDescription("ກັບຄືນ");
        backBtn.setOnClickListener(new ScheduleClickListener(this, 1));
        h.addView(backBtn, new LinearLayout.LayoutParams(ViewFactory.dp(this, 42), ViewFactory.dp(this, 42)));

        LinearLayout text = ViewFactory.createVerticalLayout(this);
        text.setPadding(ViewFactory.dp(this, 12), 0, 0, 0);
        // The optional subtitle sits above the larger title; null leaves only the title.
        if (subtitle != null) text.addView(ViewFactory.createTextView(this, subtitle, 12, 0xFF586474, false));
        text.addView(ViewFactory.createTextView(this, title, 20, 0xFF182230, true));
        h.addView(text, ViewFactory.createWeightParams(1));
        contentLayout.addView(h);
    }

    /**
     * Each cards[i] is {label, value}: cards[i][1] is drawn large on top, and cards[i][0] is drawn
     * below it in at most two lines. The cards share the row equally, and colour indexes run from
     * colorStart, so colorStart 2 with three cards uses 2, 3 and 4.
     */
    public final void addStatCards(String[][] cards, int colorStart) {
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        for (int i = 0; i < cards.length; i++) {
            LinearLayout card = ViewFactory.createVerticalLayout(this);
            card.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 10), ViewFactory.dp(this, 8), ViewFactory.dp(this, 10));
            card.setBackground(ViewFactory.createRoundedBackground(ViewFactory.colorForIndex(colorStart + i), ViewFactory.dp(this, 18), 0, 0));
            card.addView(ViewFactory.createTextView(this, cards[i][1], 17, 0xFF182230, true));
            TextView num = ViewFactory.createTextView(this, cards[i][0], 11, 0xFF586474, false); num.setMaxLines(2);
            card.addView(num, ViewFactory.createMarginParams(this, -2, -2, 1));
            // Only the cards after the first get an 8dp left gap, so the row has no leading
            // margin.
            LinearLayout.LayoutParams p = ViewFactory.createWeightParams(1); if (i > 0) p.leftMargin = ViewFactory.dp(this, 8);
            row.addView(card, p);
        }
        contentLayout.addView(row, ViewFactory.createMarginParams(this, -1, -2, 12));
    }

    /**
     * Returns the card so callers can add rows under its title; a small red bar sits before the
     * title text.
     */
    public final LinearLayout addSection(String title) {
        LinearLayout card = ViewFactory.createCard(this);
        card.setPadding(ViewFactory.dp(this,16), ViewFactory.dp(this,4), ViewFactory.dp(this,16), ViewFactory.dp(this,6));
        LinearLayout h = ViewFactory.createHorizontalRow(this); h.setGravity(Gravity.CENTER_VERTICAL);
        h.setPadding(0, ViewFactory.dp(this,12), 0, ViewFactory.dp(this,8));
        View bar = new View(this); bar.setBackground(ViewFactory.createRoundedBackground(0xFFC8102E, ViewFactory.dp(this,2), 0, 0));
        LinearLayout.LayoutParams bl = new LinearLayout.LayoutParams(ViewFactory.dp(this,3), ViewFactory.dp(this,14));
        bl.rightMargin = ViewFactory.dp(this,8);
        h.addView(bar, bl);
        h.addView(ViewFactory.createTextView(this, title, 15, 0xFF182230, true), ViewFactory.createWeightParams(1));
        card.addView(h); contentLayout.addView(card, ViewFactory.createMarginParams(this, -1, -2, 12));
        return card;
    }

    /**
     * sub must not be null because isEmpty is called on it; an empty sub adds no second line. When
     * divider is true, a grey line is added to target just before the row.
     */
    public final void addListRow(LinearLayout target, String name, String sub, String val, int valColor, boolean divider) {
        if (divider) { View d = new View(this); d.setBackgroundColor(0xFFE1E5EB); Errors.addSized(-1,1, target, d); }
        LinearLayout row = ViewFactory.createHorizontalRow(this); row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, ViewFactory.dp(this,10), 0, ViewFactory.dp(this,10));
        LinearLayout left = ViewFactory.createVerticalLayout(this);
        left.addView(ViewFactory.createTextView(this, name, 14, 0xFF182230, true));
        if (!sub.isEmpty()) left.addView(ViewFactory.createTextView(this, sub, 12, 0xFF586474, false), ViewFactory.createMarginParams(this,-2,-2,1));
        row.addView(left, ViewFactory.createWeightParams(1));
        row.addView(ViewFactory.createTextView(this, val, 14, valColor, true));
        target.addView(row);
    }

    /** Build API URL with current range and store params. */
    public final String buildUrl(String path) {
        // Range "month" and store "s1" on "/api/mobile/staff" give
        // "/api/mobile/staff?range=month&store=" followed by the encoded "s1"; a null store leaves
        // only the range.
        return path + "?range=" + selectedRange + (storeId != null ? "&store=" + ApiClient.encode(storeId) : "");
    }

    /** Add date range tabs and reload when changed. */
    public final void addRangeTabs(Runnable reload) {
        LinearLayout tabs = ViewFactory.createHorizontalRow(this);
        tabs.setPadding(ViewFactory.dp(this, 4), ViewFactory.dp(this, 4), ViewFactory.dp(this, 4), ViewFactory.dp(this, 4));
        tabs.setBackground(ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 99), 0, 0));
        // Each pair is {key sent as the range, label shown}; the tab whose key equals
        // selectedRange is drawn in white on a dark pill.
        String[][] ranges = {{"today","ມື້ນີ້"},{"7d","7 ມື້"},{"month","ເດືອນນີ້"},{"lastmonth","ເດືອນກ່ອນ"}};
        for (String[] r : ranges) {
            boolean selected = r[0].equals(selectedRange);
            TextView tab = ViewFactory.createTextView(this, r[1], 13, selected ? Color.WHITE : 0xFF182230, true);
            tab.setGravity(Gravity.CENTER); tab.setMinHeight(ViewFactory.dp(this, 38));
            tab.setBackground(selected ? ViewFactory.createRoundedBackground(0xFF182230, ViewFactory.dp(this, 99), 0, 0) : null);
            // The listener receives the tab's pair and the reload task.
            tab.setOnClickListener(new ActionClickListener(this, r, reload, 14));
            tabs.addView(tab, ViewFactory.createWeightParams(1));
        }
        contentLayout.addView(tabs);
    }

    public static String formatNumber(double n) {
        // Whole values print with no decimal point, so 12.0 becomes "12"; others get one decimal
        // with a '.' separator from Locale.US, so 3.14 becomes "3.1".
        return n == Math.floor(n) ? String.valueOf((long) n) : String.format(Locale.US, "%.1f", n);
    }

    /**
     * A failed request: the loading spinner, the last view while a request runs, is taken out and
     * the message shown in its place.
     */
    public final void showError(String msg) {
        int last = contentLayout.getChildCount() - 1;
        // An empty layout, or a last child that is not a spinner, removes nothing; the message is
        // appended either way.
        if (last >= 0 && contentLayout.getChildAt(last) instanceof LoadingView) contentLayout.removeViewAt(last);
        addMessageCard(msg);
    }

    /**
     * Red bold text on a pale pink rounded background, spanning the full width of the column.
     */
    public final void addMessageCard(String msg) {
        TextView t = ViewFactory.createTextView(this, msg, 14, 0xFFB42336, true);
        t.setPadding(ViewFactory.dp(this,14), ViewFactory.dp(this,12), ViewFactory.dp(this,14), ViewFactory.dp(this,12));
        t.setBackground(ViewFactory.createRoundedBackground(0xFFFFE8EC, ViewFactory.dp(this,16), 0, 0));
        contentLayout.addView(t, ViewFactory.createMarginParams(this, -1, -2, 12));
    }

}
