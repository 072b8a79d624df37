package com.dalbeto.pos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.BleProtocol;
import unnamed.ErrorFactory;
import unnamed.IconView;
import unnamed.OfflineCacheStore;
import unnamed.RegisterActionListener;
import unnamed.RegisterActivityTask;
import unnamed.RegisterApiClient;
import unnamed.RegisterClickListener;
import unnamed.ViewFactory;
import unnamed.ApiErrors;

/**
 * Register activity that builds each screen in code. Its state lives in public fields, and the
 * listener and task helpers are all handed this activity.
 */
public final class NativeRegisterActivity extends Activity {

    /**
     * SharedPreferences file and key holding the saved printer name. A null name means no printer
     * has been chosen yet.
     */
    private static final String PRINTER_PREFS = "catPrinter";
    private static final String PRINTER_NAME_KEY = "name";

    public RegisterApiClient api;
    public OfflineCacheStore offlineCache;
    public JSONObject boot;
    public JSONObject currentStaff;
    public TextView statusView;
    public Runnable pendingAction;
    public JSONObject form = new JSONObject();
    public String saleFilter = "all";
    /**
     * Each screen builder sets this tag before building its views ("recovery", "done").
     */
    public String currentScreen = "";
    public String receiptId = "";
    public final Handler handler;
    public final LinkedHashMap itemCache;
    public String selection;

    /**
     * Builds the screen shown when this device can no longer work for its register. The staff
     * member and boot data are cleared first, but the cached boot is still read below to name the
     * store and register.
     */
    public final void showRecoveryScreen() {
        this.currentStaff = null;
        this.boot = null;
        this.offlineCache.setUser(null);
        currentScreen = "recovery";
        pendingAction = new RegisterActivityTask(this, 20);
        // The count is read once so the badge, the hint text and the continue button all agree on
        // the same outbox state.
        int outboxLen = offlineCache.getOutbox().length();
        boolean hasOutbox = outboxLen > 0;
        // An open shift or parked carts are still kept on this device
        boolean hasPos = (offlineCache.getShift() != null) || (offlineCache.getParkedCarts().length() > 0);

        LinearLayout page = ViewFactory.createPage(this);
        page.setTag("scroll");
        page.setPadding(ViewFactory.dp(this, 18.0F), ViewFactory.dp(this, 28.0F), ViewFactory.dp(this, 18.0F), ViewFactory.dp(this, 24.0F));
        page.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout iconWrap = new FrameLayout(this);
        // dp() converts density-independent units to pixels, so the 80dp wrap stays the same
        // physical size on every screen density.
        iconWrap.setBackground(ViewFactory.roundedBackground(-2848, ViewFactory.dp(this, 40.0F), 0, 0));
        int ip = ViewFactory.dp(this, 20.0F);
        iconWrap.setPadding(ip, ip, ip, ip);
        iconWrap.addView(new IconView(-7184640, this, "alert"), new FrameLayout.LayoutParams(-1, -1));
        page.addView(iconWrap, new LinearLayout.LayoutParams(ViewFactory.dp(this, 80.0F), ViewFactory.dp(this, 80.0F)));
        TextView title = ViewFactory.text(this,
                "\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e99\u0eb5\u0ec9\u0e96\u0eb7\u0e81\u0e95\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0ea1\u0e95\u0ecd\u0ec8",
                21.0F, -15195600, true);
        title.setGravity(Gravity.CENTER);
        page.addView(title, ViewFactory.layoutParams(this, -2, -2, 16));

        TextView subtitle = ViewFactory.text(this,
                "\u0e9c\u0eb9\u0ec9\u0e94\u0eb9\u0ec1\u0ea5\u0ead\u0eb2\u0e94\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 \u0eab\u0ebc\u0eb7 \u0e88\u0eb1\u0e9a\u0e84\u0eb9\u0ec8\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ead\u0eb7\u0ec8\u0e99\u0ec1\u0e97\u0e99 \u00b7 \u0e9a\u0eb4\u0e99\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e8d\u0eb1\u0e87\u0ea2\u0eb9\u0ec8\u0e84\u0ebb\u0e9a",
                14.0F, -10984332, false);
        subtitle.setGravity(Gravity.CENTER);
        page.addView(subtitle, ViewFactory.layoutParams(this, -1, -2, 6));

        ViewGroup storeCard = ViewFactory.card(this);
        JSONObject bootData = offlineCache.getBoot();
        // The dash stays unless both the store and the register objects are present. A boot with
        // only one of them still shows the dash.
        String storeLine = "\u2014";
        if (bootData != null) {
            JSONObject storeObj = bootData.optJSONObject("store");
            JSONObject registerObj = bootData.optJSONObject("register");
            if (storeObj != null && registerObj != null) {
                storeLine = storeObj.optString("name") + " \u00b7 " + registerObj.optString("name");
            }
        }
        storeCard.addView(ViewFactory.text(this,
                "\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e99\u0eb5\u0ec9\u0ec0\u0e84\u0eb5\u0e8d\u0ec3\u0e8a\u0ec9\u0e81\u0eb1\u0e9a",
                12.0F, -10984332, true));
        storeCard.addView(ViewFactory.text(this, storeLine, 16.0F, -15195600, true), ViewFactory.layoutParams(this, -1, -2, 2));
        // A pending outbox switches the badge to the warning colours and prints the pending count,
        // for example 3 items.
        int badgeColor = hasOutbox ? -7184640 : -15501749;
        int badgeBg = hasOutbox ? -2848 : -1509906;
        TextView badgeText = ViewFactory.text(this,
                hasOutbox ? ErrorFactory.concat("\u23f3 \u0ea5\u0ecd sync ", outboxLen, " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99")
                        : "\u2713 sync \u0e84\u0ebb\u0e9a\u0ec1\u0ea5\u0ec9\u0ea7",
                13.0F, badgeColor, true);
        badgeText.setBackground(ViewFactory.roundedBackground(badgeBg, ViewFactory.dp(this, 14.0F), 0, 0));
        badgeText.setPadding(ViewFactory.dp(this, 10.0F), ViewFactory.dp(this, 4.0F), ViewFactory.dp(this, 10.0F), ViewFactory.dp(this, 4.0F));
        storeCard.addView(badgeText, ViewFactory.layoutParams(this, -2, -2, 10));
        page.addView(storeCard, ViewFactory.layoutParams(this, -1, -2, 22));

        ViewGroup jumpCard = ViewFactory.card(this);
        jumpCard.addView(ViewFactory.text(this,
                "\u0ec3\u0e8a\u0ec9\u0e81\u0eb1\u0e9a\u0eae\u0ec9\u0eb2\u0e99\u0ec0\u0e94\u0eb5\u0ea1\u0e95\u0ecd\u0ec8",
                16.0F, -15195600, true));
        jumpCard.addView(ViewFactory.text(this,
                "\u0e82\u0ecd\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0e88\u0eb1\u0e9a\u0e84\u0eb9\u0ec8 6 \u0e95\u0ebb\u0ea7\u0e82\u0ead\u0e87\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e99\u0eb5\u0ec9 \u0e88\u0eb2\u0e81 \u0eab\u0ebc\u0eb1\u0e87\u0eae\u0ec9\u0eb2\u0e99 \u203a \u0eaa\u0eb2\u0e82\u0eb2/\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 \u00b7 \u0e9a\u0eb4\u0e99\u0e97\u0eb5\u0ec8\u0e84\u0ec9\u0eb2\u0e87\u0e88\u0eb0 sync \u0e95\u0ecd\u0ec8\u0ec3\u0eab\u0ec9",
                13.0F, -10984332, false), ViewFactory.layoutParams(this, -1, -2, 4));
        View jumpBtn = ViewFactory.primaryButton(this,
                "\u0e88\u0eb1\u0e9a\u0e84\u0eb9\u0ec8\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec0\u0e94\u0eb5\u0ea1\u0e84\u0eb7\u0e99");
        jumpBtn.setOnClickListener(new RegisterClickListener(this, 8));
        jumpCard.addView(jumpBtn, ViewFactory.layoutParams(this, -1, ViewFactory.dp(this, 52.0F), 14));
        page.addView(jumpCard, ViewFactory.layoutParams(this, -1, -2, 12));

        ViewGroup contCard = ViewFactory.card(this);
        contCard.addView(ViewFactory.text(this,
                "\u0ec3\u0e8a\u0ec9\u0e81\u0eb1\u0e9a\u0eae\u0ec9\u0eb2\u0e99 / \u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ead\u0eb7\u0ec8\u0e99",
                16.0F, -15195600, true));
        String contText;
        if (!hasOutbox) {
            contText = "\u0e9b\u0eb0\u0eab\u0ea7\u0eb1\u0e94\u0e9a\u0eb4\u0e99\u0e82\u0ead\u0e87\u0eae\u0ec9\u0eb2\u0e99\u0ec0\u0e81\u0ebb\u0ec8\u0eb2\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e99\u0eb5\u0ec9\u0e88\u0eb0\u0e96\u0eb7\u0e81\u0ea5\u0ec9\u0eb2\u0e87 (\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0ec3\u0e99\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0eab\u0eb2\u0e8d)"
                    .concat(hasPos
                            ? " \u00b7 \u0ea1\u0eb5\u0e81\u0eb0\u0ec0\u0e9b\u0eb5\u0e94\u0e84\u0ec9\u0eb2\u0e87 \u2014 \u0ec3\u0eab\u0ec9\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e9b\u0eb4\u0e94\u0e81\u0eb0\u0e82\u0ead\u0e87\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec0\u0e81\u0ebb\u0ec8\u0eb2\u0ea2\u0eb9\u0ec8\u0eab\u0ebc\u0eb1\u0e87\u0eae\u0ec9\u0eb2\u0e99"
                            : "");
        } else {
            // Text is chosen by outbox state alone; hasPos only adds its extra note when the
            // outbox is empty.
            contText = ErrorFactory.concat("\u0e8d\u0eb1\u0e87\u0ea1\u0eb5\u0e9a\u0eb4\u0e99\u0ea5\u0ecd sync ", outboxLen,
                    " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99 \u2014 \u0e95\u0ec9\u0ead\u0e87\u0e88\u0eb1\u0e9a\u0e84\u0eb9\u0ec8\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec0\u0e94\u0eb5\u0ea1 \u0ec3\u0eab\u0ec9 sync \u0e81\u0ec8\u0ead\u0e99 \u0e9a\u0ecd\u0ec8\u0e94\u0eb1\u0ec8\u0e87\u0e99\u0eb1\u0ec9\u0e99\u0e9a\u0eb4\u0e99\u0e88\u0eb0\u0eab\u0eb2\u0e8d");
        }
        TextView contHint = ViewFactory.text(this, contText, 13.0F, hasOutbox ? -7184640 : -10984332, false);
        contCard.addView(contHint, ViewFactory.layoutParams(this, -1, -2, 4));
        View contBtn = ViewFactory.secondaryButton(this,
                "\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0ea1\u0e81\u0eb1\u0e9a\u0eae\u0ec9\u0eb2\u0e99\u0ead\u0eb7\u0ec8\u0e99");
        // A disabled view does not fire its click listener, so the listener can stay attached. The
        // lowered alpha is only the visual cue.
        contBtn.setEnabled(!hasOutbox);
        if (hasOutbox) { contBtn.setAlpha(0.45f); }
        contBtn.setOnClickListener(new RegisterClickListener(this, 9));
        contCard.addView(contBtn, ViewFactory.layoutParams(this, -1, ViewFactory.dp(this, 50.0F), 14));
        page.addView(contCard, ViewFactory.layoutParams(this, -1, -2, 12));

        Button resetBtn = ViewFactory.secondaryButton(this,
                "\u21bb  \u0ea5\u0ead\u0e87\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0ea1\u0e95\u0ecd\u0ec8\u0ec3\u0edd\u0ec8");
        // Removing the background leaves a text-only button, unlike the carded buttons above it.
        resetBtn.setBackground(null);
        resetBtn.setTextColor(-3665874);
        resetBtn.setOnClickListener(new RegisterClickListener(this, 10));
        page.addView(resetBtn, ViewFactory.layoutParams(this, -2, ViewFactory.dp(this, 48.0F), 10));

        showScreen(page);
    }

    /**
     * Asks the server search for the query, then returns only the row whose id equals saleId. An
     * empty result or results without that id go to ApiErrors.fail.
     */
    public final JSONObject findSale(String query, String saleId) throws UnsupportedEncodingException, JSONException {
        // The query is URL-encoded as UTF-8 so spaces, '&' and non-ASCII text stay inside the q
        // parameter.
        JSONArray sales = api.request("GET", "/api/register/sales?q=" + URLEncoder.encode(query, "UTF-8"), null).getJSONArray("sales");
        for (int i = 0; i < sales.length(); i++) {
            if (ErrorFactory.fieldEquals(sales, i, "id", saleId)) { return sales.getJSONObject(i); }
        }
        ApiErrors.fail("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0e9a\u0eb4\u0e99\u0ec3\u0e99 server \u00b7 Sync \u0e9a\u0eb4\u0e99\u0ec0\u0e94\u0eb5\u0ea1\u0e81\u0ec8\u0ead\u0e99");
        return null;
    }

    /**
     * Builds the screen shown after a sale is recorded. If a printer is ready and one has been
     * saved, printing starts while the screen is built.
     */
    public final void showDoneScreen(JSONObject sale) {
        currentScreen = "done";
        LinearLayout page = buildScrollPage("\u0e82\u0eb2\u0e8d\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94", sale.optString("number"), new RegisterActivityTask(this, 23));

        LinearLayout content = ViewFactory.card(this);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(ViewFactory.dp(this, 18.0F), ViewFactory.dp(this, 24.0F), ViewFactory.dp(this, 18.0F), ViewFactory.dp(this, 18.0F));

        TextView circle = ViewFactory.text(this, "\u2713", 40.0F, Color.WHITE, true);
        circle.setGravity(Gravity.CENTER);
        circle.setBackground(ViewFactory.roundedBackground(-15501749, ViewFactory.dp(this, 99.0F), 0, 0));
        content.addView(circle, new LinearLayout.LayoutParams(ViewFactory.dp(this, 84.0F), ViewFactory.dp(this, 84.0F)));

        double total = sale.optJSONObject("totals").optDouble("total");
        TextView amount = ViewFactory.text(this, formatAmount(total) + " \u20ad", 34.0F, -15195600, true);
        amount.setGravity(Gravity.CENTER);
        // "tnum" asks the font for tabular figures, so every digit has the same width and amounts
        // line up.
        amount.setFontFeatureSettings("tnum");
        content.addView(amount, ViewFactory.layoutParams(this, -1, -2, 14));

        // A missing changeTotal counts as no change.
        double change = sale.optDouble("changeTotal", 0.0);
        // The 0.004 threshold hides floating-point leftovers. For example, 0.003 shows nothing
        // while 0.01 shows the change tag.
        if (change > 0.004) {
            TextView changeTag = ViewFactory.text(this, "\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99 " + formatAmount(change) + " \u20ad", 17.0F, -15501749, true);
            changeTag.setGravity(Gravity.CENTER);
            changeTag.setBackground(ViewFactory.roundedBackground(-1509906, ViewFactory.dp(this, 10.0F), 0, 0));
            changeTag.setPadding(ViewFactory.dp(this, 16.0F), ViewFactory.dp(this, 8.0F), ViewFactory.dp(this, 16.0F), ViewFactory.dp(this, 8.0F));
            content.addView(changeTag, ViewFactory.layoutParams(this, -2, -2, 10));
        }

        TextView status = ViewFactory.text(this,
                "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e9a\u0eb4\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0eaa\u0ebb\u0ec8\u0e87\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99",
                12.0F, -10984332, false);
        status.setGravity(Gravity.CENTER);
        // The label and the sale id are kept in fields, so they remain reachable after this method
        // returns.
        statusView = status;
        receiptId = sale.optString("id");
        content.addView(status, ViewFactory.layoutParams(this, -1, -2, 10));

        View newBtn = ViewFactory.primaryButton(this, "\u0e82\u0eb2\u0e8d\u0e9a\u0eb4\u0e99\u0ec3\u0edd\u0ec8");
        newBtn.setOnClickListener(new RegisterClickListener(this, 14));
        content.addView(newBtn, ViewFactory.layoutParams(this, -1, ViewFactory.dp(this, 56.0F), 22));

        UUID printerService = BleProtocol.SERVICE_UUID;
        SharedPreferences prefs = getSharedPreferences(PRINTER_PREFS, MODE_PRIVATE);
        String printerName = prefs.getString(PRINTER_NAME_KEY, null);
        // With no saved name, the button uses the longer label.
        String printerLabel = printerName == null
                ? "\ud83d\udda8 \u0e9e\u0eb4\u0ea1\u0ec3\u0e9a\u0e9a\u0eb4\u0e99 (\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1)"
                : "\ud83d\udda8 \u0e9e\u0eb4\u0ea1\u0ec3\u0e9a\u0e9a\u0eb4\u0e99";
        View printBtn = ViewFactory.secondaryButton(this, printerLabel);
        printBtn.setOnClickListener(new RegisterActionListener(this, sale, 10));
        content.addView(printBtn, ViewFactory.layoutParams(this, -1, ViewFactory.dp(this, 50.0F), 10));

        // Auto-print needs both a ready printer and a saved printer name. Otherwise printing
        // happens only through the button above.
        if (isPrinterReady() && getSharedPreferences(PRINTER_PREFS, MODE_PRIVATE).getString(PRINTER_NAME_KEY, null) != null) {
            checkPrinterAndPrint(sale, true);
        }

        View cartBtn = ViewFactory.secondaryButton(this,
                "\u0ec0\u0e9a\u0eb4\u0ec8\u0e87\u0e9a\u0eb4\u0e99\u0e82\u0eb2\u0e8d \u0ec1\u0ea5\u0eb0\u0eaa\u0eb0\u0e96\u0eb2\u0e99\u0eb0");
        cartBtn.setOnClickListener(new RegisterClickListener(this, 15));
        content.addView(cartBtn, ViewFactory.layoutParams(this, -1, ViewFactory.dp(this, 48.0F), 8));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and the last argument is the top spacing in
        // dp.
        page.addView(content, ViewFactory.layoutParams(this, -1, -2, 18));
        showScreen(page);
    }
}
