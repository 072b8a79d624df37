package com.dalbeto.pos;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.ZoneId;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ActionClickListener;
import unnamed.ActionRunnable;
import unnamed.ClickDispatcher;
import unnamed.IconView;
import unnamed.OfflineCacheStore;
import unnamed.PosClickListener;
import unnamed.RegisterActivityTask;
import unnamed.RegisterApiClient;
import unnamed.RegisterClickListener;
import unnamed.SaveStoreClickListener;
import unnamed.SelectionIdListener;
import unnamed.TaskRunner;
import unnamed.TextChangedRunner;
import unnamed.VanStore;
import unnamed.ViewFactory;
import unnamed.ViewHelpers;

/**
 * Register screen activity. Each show method sets currentScreen, builds a fresh view tree and
 * passes it to showScreen.
 */
public final class NativeRegisterActivity extends Activity {
    public String photoPath;
    public RegisterApiClient api;
    public OfflineCacheStore offlineStore;
    public FrameLayout contentFrame;
    public JSONObject config;
    public JSONObject session;
    public JSONObject pendingState;
    public Location lastLocation;
    /**
     * Fixed zone, so local times do not depend on the device's zone setting.
     */
    public final ZoneId laosZone = ZoneId.of("Asia/Vientiane");
    public String currentScreen = "";
    public final Handler handler;

    /**
     * Builds and shows the add-store dialog. The route picker appears only when the config has at
     * least one route. Saving is handled by SaveStoreClickListener, which receives the field views
     * and the dialog.
     */
    public final void openNewStoreDialog() {
        Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout form = ViewFactory.verticalLayout(this);
        int pad = ViewFactory.dp(this, 18.0F);
        form.setPadding(pad, pad, pad, ViewFactory.dp(this, 12.0F));
        form.setBackground(ViewFactory.roundedBackground(-1, ViewFactory.dp(this, 22.0F), 0, 0));
        form.addView(ViewFactory.text(this, "\u0eae\u0ec9\u0eb2\u0e99\u0ec3\u0edd\u0ec8", 19.0F, -15195600, true));
        form.addView(ViewFactory.text(this,
                "\u0e82\u0eb2\u0e8d\u0eaa\u0ebb\u0e94\u0ec4\u0e94\u0ec9\u0e97\u0eb1\u0e99\u0e97\u0eb5 \u00b7 \u0e95\u0eb4\u0e94\u0edc\u0eb5\u0ec9\u0ec4\u0e94\u0ec9\u0eab\u0ebc\u0eb1\u0e87\u0eab\u0ebb\u0ea7\u0edc\u0ec9\u0eb2\u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94",
                12.0F, -10984332, false));
        EditText name = createInputField(InputType.TYPE_CLASS_TEXT, "\u0e8a\u0eb7\u0ec8\u0eae\u0ec9\u0eb2\u0e99 *");
        form.addView(name, ViewFactory.params(this, -1, ViewFactory.dp(this, 48.0F), 10));
        EditText phone = createInputField(InputType.TYPE_CLASS_PHONE, "\u0ec0\u0e9a\u0eb5\u0ec2\u0e97");
        form.addView(phone, ViewFactory.params(this, -1, ViewFactory.dp(this, 48.0F), 8));
        EditText address = createInputField(InputType.TYPE_CLASS_TEXT, "\u0e97\u0eb5\u0ec8\u0ea2\u0eb9\u0ec8 / \u0e9a\u0ec9\u0eb2\u0e99");
        form.addView(address, ViewFactory.params(this, -1, ViewFactory.dp(this, 48.0F), 8));
        JSONArray routes = config.optJSONArray("routes");
        // One-element holder, so the spinner listener can write the selected route id where the
        // save listener reads it. It stays null when there are no routes.
        String[] routeId = {null};
        if (routes != null && routes.length() > 0) {
            Spinner rs = new Spinner(this);
            String[] names = new String[routes.length()];
            // names[i] comes from routes[i], so a spinner position maps straight back to the same
            // route index.
            for (int i = 0; i < routes.length(); i++) {
                names[i] = routes.optJSONObject(i).optString("name");
            }
            rs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            rs.setOnItemSelectedListener(new SelectionIdListener(routeId, routes));
            form.addView(ViewFactory.text(this,
                    "\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ec0\u0eaa\u0eb1\u0ec9\u0e99\u0e97\u0eb2\u0e87",
                    12.0F, -10984332, true), ViewFactory.params(this, -1, -2, 8));
            form.addView(rs, ViewFactory.params(this, -1, ViewFactory.dp(this, 48.0F), 2));
        }
        // The label reflects photoPath only at the moment the dialog is built. Reopening the
        // dialog shows a newer value.
        View photo = ViewFactory.secondaryButton(this,
                photoPath == null
                ? "\ud83d\udcf7 \u0e96\u0ec8\u0eb2\u0e8d\u0eae\u0eb9\u0e9a\u0edc\u0ec9\u0eb2\u0eae\u0ec9\u0eb2\u0e99"
                : "\ud83d\udcf7 \u0ea1\u0eb5\u0eae\u0eb9\u0e9a\u0ec1\u0ea5\u0ec9\u0ea7");
        photo.setOnClickListener(new ActionClickListener(5, this, d));
        form.addView(photo, ViewFactory.params(this, -1, ViewFactory.dp(this, 46.0F), 8));
        Button save = ViewFactory.primaryButton(this, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0eae\u0ec9\u0eb2\u0e99 + GPS");
        form.addView(save, ViewFactory.params(this, -1, ViewFactory.dp(this, 52.0F), 12));
        save.setOnClickListener(new SaveStoreClickListener(this, name, save, phone, address, routeId, routes, d));
        ScrollView sv = new ScrollView(this);
        sv.addView(form);
        d.setContentView(sv);
        // getWindow can return null. Styling is applied only when a window exists.
        Window w = d.getWindow();
        if (w != null) {
            // A transparent window lets the form's rounded background show instead of the default
            // dialog frame.
            w.setBackgroundDrawable(new ColorDrawable(0));
            w.setLayout(dialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        d.show();
    }

    /**
     * Builds the settings page. Both toggle labels are read from the "till-ui" preferences on each
     * call, so reopening the page shows the current value. A missing "desk" key counts as true; a
     * missing "catalog-list" key counts as false.
     */
    public final void showSettings() {
        currentScreen = "settings";
        LinearLayout page = buildScrollPage("\u0e95\u0eb1\u0ec9\u0e87\u0e84\u0ec8\u0eb2\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d", buildTitle(),
                new ActionRunnable(this, 23));
        ViewGroup opt = ViewFactory.card(this);
        opt.addView(ViewFactory.text(this, "\u0eae\u0eb9\u0e9a\u0ec1\u0e9a\u0e9a\u0e81\u0eb2\u0e99\u0e82\u0eb2\u0e8d", 18.0F,
                -15195600, true));
        View desk = ViewFactory.secondaryButton(this,
                getSharedPreferences("till-ui", 0).getBoolean("desk", true)
                ? "\u0ec1\u0e97\u0eb1\u0e9a\u0ec0\u0ea5\u0eb1\u0e94: \u0e95\u0eb2\u0ea5\u0eb2\u0e87\u0e9a\u0eb4\u0e99"
                : "\u0ec1\u0e97\u0eb1\u0e9a\u0ec0\u0ea5\u0eb1\u0e94: \u0e9a\u0eb1\u0e94\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
        desk.setOnClickListener(new ClickDispatcher(this, 11));
        opt.addView(desk, ViewFactory.params(this, -1, -2, 12));
        opt.addView(ViewFactory.text(this,
                "\u0eae\u0eb9\u0e9a\u0ec1\u0e9a\u0e9a\u0e95\u0eb2\u0ea5\u0eb2\u0e87\u0ec3\u0e8a\u0ec9\u0ec0\u0ea1\u0eb7\u0ec8\u0ead\u0e88\u0ecd\u0e81\u0ea7\u0ec9\u0eb2\u0e87\u0e9e\u0ecd; \u0ec2\u0e97\u0ea5\u0eb0\u0eaa\u0eb1\u0e9a\u0e9b\u0eb1\u0e9a\u0e95\u0eb2\u0ea1\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0e88\u0ecd",
                13.0F, -10984332, false), ViewFactory.params(this, -1, -2, 8));
        View catalogList = ViewFactory.secondaryButton(this,
                getSharedPreferences("till-ui", 0).getBoolean("catalog-list", false)
                ? "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2: \u0ec1\u0e96\u0ea7"
                : "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2: \u0e9a\u0eb1\u0e94");
        catalogList.setOnClickListener(new ClickDispatcher(this, 12));
        opt.addView(catalogList, ViewFactory.params(this, -1, -2, 8));
        page.addView(opt, ViewFactory.params(this, -1, -2, 16));
        ViewGroup sale = ViewFactory.card(this);
        sale.addView(ViewFactory.text(this,
                "\u0ead\u0eb8\u0e9b\u0eb0\u0e81\u0ead\u0e99 \u0ec1\u0ea5\u0eb0\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99",
                18.0F, -15195600, true));
        View printer = ViewFactory.secondaryButton(this, "\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0ec3\u0e9a\u0e9a\u0eb4\u0e99");
        printer.setOnClickListener(new ClickDispatcher(this, 13));
        sale.addView(printer, ViewFactory.params(this, -1, -2, 12));
        View reload = ViewFactory.secondaryButton(this,
                "\u0ec2\u0eab\u0ebc\u0e94\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 \u0ec1\u0ea5\u0eb0\u0ea5\u0eb2\u0e84\u0eb2\u0ec3\u0edd\u0ec8");
        reload.setOnClickListener(new ActionClickListener(4, this, reload));
        sale.addView(reload, ViewFactory.params(this, -1, -2, 8));
        page.addView(sale, ViewFactory.params(this, -1, -2, 12));
        View signOut = ViewFactory.secondaryButton(this,
                "\u0e9b\u0ec8\u0ebd\u0e99\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99 / \u0ea5\u0eb1\u0ead\u0e81\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d");
        signOut.setOnClickListener(new ClickDispatcher(this, 16));
        page.addView(signOut, ViewFactory.params(this, -1, -2, 16));
        showScreen(page);
    }

    /**
     * Builds the shift screen. With no shift in the offline store, it hands off to the boolean
     * overload and builds nothing here.
     */
    public final void showShiftScreen() {
        if (offlineStore.getShift() == null) {
            showShiftScreen(true);
            return;
        }
        currentScreen = "shift";
        LinearLayout wrapper = ViewFactory.verticalLayout(this);
        wrapper.addView(buildActionCard("\u0e81\u0eb0\u0e82\u0eb2\u0e8d", buildTitle(), new ActionRunnable(this, 23)));
        LinearLayout form = ViewFactory.verticalLayout(this);
        form.setPadding(ViewFactory.dp(this, 14.0F), ViewFactory.dp(this, 14.0F), ViewFactory.dp(this, 14.0F), ViewFactory.dp(this, 14.0F));
        JSONObject me = offlineStore.getShift();
        if (me == null) {
            View open = ViewFactory.primaryButton(this, "\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0\u0ec3\u0edd\u0ec8");
            open.setOnClickListener(new ClickDispatcher(this, 18));
            form.addView(open);
        } else {
            ViewGroup info = ViewFactory.card(this);
            info.addView(ViewFactory.text(this, me.optString("number"), 20.0F, -15195600, true));
            info.addView(ViewFactory.text(this, ViewHelpers.appendOptString(me, "openedAt", new StringBuilder("\u0ec0\u0e9b\u0eb5\u0e94: ")), 13.0F,
                    -10984332, false));
            info.addView(ViewFactory.text(this,
                    "\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e95\u0ebb\u0ec9\u0e99: "
                    + formatAmount(me.optDouble("openingFloat")) + " \u20ad", 16.0F, -15195600, true));
            form.addView(info);
            // Example: an opening float of 500000 plus local cash payments of 120000 and 30000
            // gives 650000.
            double localCash = me.optDouble("openingFloat");
            String currentShiftId = me.optString("id");
            // Add cash payments of this shift's local, non-voided sales to the opening float.
            JSONArray hist = offlineStore.getHistory();
            for (int i = 0; i < hist.length(); i++) {
                // Only entries with a "sale" object count. Sales from other shifts and voided
                // sales are skipped.
                JSONObject order = hist.optJSONObject(i).optJSONObject("sale");
                if (order != null && currentShiftId.equals(order.optString("shiftId"))
                        && !"voided".equals(order.optString("status"))) {
                    JSONArray pays = order.optJSONArray("payments");
                    // A missing payments array adds nothing. Non-cash methods are ignored.
                    for (int x = 0; pays != null && x < pays.length(); x++) {
                        if ("cash".equals(pays.optJSONObject(x).optString("method"))) {
                            localCash = pays.optJSONObject(x).optDouble("amountBase") + localCash;
                        }
                    }
                }
            }
            // Server-side shift cash from VanStore plus local cash, rounded to 2 decimals. It is
            // held in an array so the background task and the note counter share one value that
            // can be updated later.
            double[] expected = {round2(VanStore.shiftCash(this, currentShiftId) + localCash)};
            // Shared flag handed to the background task together with the expected-cash views.
            boolean[] updating = {false};
            ViewGroup summary = ViewFactory.card(this);
            TextView expectedView = ViewFactory.text(this,
                    "\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0e97\u0eb5\u0ec8\u0e84\u0ea7\u0e99\u0ea1\u0eb5: "
                    + formatAmount(expected[0]) + " \u20ad", 18.0F, -15195600, true);
            TextView variance = ViewFactory.text(this,
                    "\u0e9b\u0eb0\u0ea1\u0eb2\u0e99\u0e88\u0eb2\u0e81\u0e9a\u0eb4\u0e99\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 \u00b7 \u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e81\u0ea7\u0e94\u0e81\u0eb1\u0e9a\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u2026",
                    12.0F, -10984332, false);
            summary.addView(expectedView);
            summary.addView(variance, ViewFactory.params(this, -1, -2, 2));
            form.addView(summary, ViewFactory.params(this, -1, -2, 10));
            // Filled below once the note counters exist.
            Runnable[] sync = {null};
            // The task gets the sync holder before it is filled. It sees calc only after the
            // assignment below, and in the closing branch sync[0] stays null.
            new Thread(new RegisterActivityTask(this, me, expected, updating, expectedView, variance, sync, 3)).start();
            // While the shift is marked closing, no count form is shown, only a sync-and-recheck
            // button.
            if (me.optBoolean("closing")) {
                form.addView(ViewFactory.text(this,
                        "\u0ea5\u0ecd\u0e96\u0ec9\u0eb2\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99\u0e9b\u0eb4\u0e94\u0e81\u0eb0 \u00b7 \u0ea2\u0eb8\u0e94\u0eae\u0eb1\u0e9a\u0e9a\u0eb4\u0e99\u0ec3\u0edd\u0ec8",
                        16.0F, -4971722, true), ViewFactory.params(this, -1, -2, 16));
                View refresh = ViewFactory.primaryButton(this,
                        "Sync \u0ec1\u0ea5\u0eb0\u0e81\u0ea7\u0e94\u0ead\u0eb5\u0e81\u0e84\u0eb1\u0ec9\u0e87");
                refresh.setOnClickListener(new ClickDispatcher(this, 20));
                form.addView(refresh, ViewFactory.params(this, -1, ViewFactory.dp(this, 52.0F), 16));
            } else {
                form.addView(ViewFactory.text(this,
                        "\u0e99\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0ec3\u0e99\u0ea5\u0eb4\u0ec9\u0e99\u0e8a\u0eb1\u0e81 (LAK)",
                        17.0F, -15195600, true), ViewFactory.params(this, -1, -2, 20));
                form.addView(ViewFactory.text(this,
                        "\u0ec3\u0eaa\u0ec8\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0ec3\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0ec1\u0e95\u0ec8\u0ea5\u0eb0\u0e8a\u0eb0\u0e99\u0eb4\u0e94 \u00b7 \u0ea5\u0ea7\u0ea1\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e95\u0ebb\u0ec9\u0e99",
                        13.0F, -10984332, false));
                // Denominations in descending order. counts[i] pairs with notes[i], so both arrays
                // must stay at length 8. Example: 3 x 100000 plus 2 x 20000 gives 340000.
                int[] notes = {100000, 50000, 20000, 10000, 5000, 2000, 1000, 500};
                EditText[] counts = new EditText[8];
                TextView total = ViewFactory.text(this, "\u0ea5\u0ea7\u0ea1 0 \u20ad", 24.0F, -15195600, true);
                TaskRunner calc = new TaskRunner(counts, notes, expected, total, 11);
                // Lets the background task rerun the tally once it updates expected[0].
                sync[0] = calc;
                for (int i = 0; i < 8; i++) {
                    LinearLayout row = ViewFactory.horizontalLayout(this);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.addView(ViewFactory.text(this, formatAmount(notes[i]) + " \u20ad", 16.0F, -15195600, true), ViewFactory.weightParams(1.0F));
                    EditText count = createInputField(InputType.TYPE_CLASS_NUMBER, "0 \u0ec3\u0e9a");
                    counts[i] = count;
                    // Every edit to any count field reruns the same tally.
                    count.addTextChangedListener(new TextChangedRunner(calc, 2));
                    row.addView(count, new LinearLayout.LayoutParams(ViewFactory.dp(this, 130.0F), ViewFactory.dp(this, 48.0F)));
                    form.addView(row, ViewFactory.params(this, -1, -2, 8));
                }
                form.addView(total, ViewFactory.params(this, -1, -2, 18));
                View close = ViewFactory.primaryButton(this, "\u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99\u0e9b\u0eb4\u0e94\u0e81\u0eb0");
                // Without the "shift.close" permission the button is disabled, though its listener
                // is still attached.
                close.setEnabled(hasPermission("shift.close"));
                form.addView(close, ViewFactory.params(this, -1, ViewFactory.dp(this, 54.0F), 16));
                close.setOnClickListener(new PosClickListener(this, counts, notes, me, 8));
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(form);
        // The scroll view takes the remaining height above the tab bar.
        ViewHelpers.addWeighted(-1, 0, 1.0F, wrapper, scrollView);
        wrapper.addView(createTabBar("shift"));
        showScreen(wrapper);
    }

    /**
     * Builds the bottom navigation. tabNames, tabs and icons are parallel arrays. The index i
     * given to RegisterClickListener is the position in them, so order changes must be made in all
     * three. The session must hold a "tenant" object here.
     */
    public final LinearLayout createTabBar(String activeTab) {
        LinearLayout tabBar = ViewFactory.horizontalLayout(this);
        tabBar.setPadding(ViewFactory.dp(this, 8.0F), ViewFactory.dp(this, 6.0F), ViewFactory.dp(this, 8.0F), ViewFactory.dp(this, 6.0F));
        tabBar.setBackgroundColor(-1);
        String type = session.optJSONObject("tenant").optString("businessType");
        boolean vanMode = VanStore.isVanMode(config);
        // In van mode the second tab is the route tab, whatever the business type. Otherwise it
        // follows businessType, with a third label for any type other than restaurant or service.
        String[] tabNames = vanMode
                ? new String[]{"\u0e82\u0eb2\u0e8d", "\u0ec0\u0eaa\u0eb1\u0ec9\u0e99\u0e97\u0eb2\u0e87",
                "\u0e9a\u0eb4\u0e99\u0e82\u0eb2\u0e8d", "\u0e81\u0eb0\u0e82\u0eb2\u0e8d"}
                : new String[]{"\u0e82\u0eb2\u0e8d",
                type.equals("restaurant") ? "\u0ec2\u0e95\u0eb0"
                : type.equals("service") ? "\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d" : "\u0e9e\u0eb1\u0e81\u0e9a\u0eb4\u0e99",
                "\u0e9a\u0eb4\u0e99\u0e82\u0eb2\u0e8d", "\u0e81\u0eb0\u0e82\u0eb2\u0e8d"};
        String[] tabs = vanMode
                ? new String[]{"sell", "route", "history", "shift"}
                : new String[]{"sell", "operations", "history", "shift"};
        // copyOf pads index 4 with null, which the next line fills. Both arrays get the management
        // tab as a fifth entry.
        tabNames = Arrays.copyOf(tabNames, 5);
        tabNames[4] = "\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99";
        tabs = Arrays.copyOf(tabs, 5);
        tabs[4] = "management";
        // Index 1 follows the same van / business-type choice as the second tab label.
        String[] icons = {"cart",
                vanMode ? "truck" : type.equals("restaurant") ? "home" : type.equals("service") ? "calendar" : "receipt",
                "receipt", "wallet", "chart"};
        for (int i = 0; i < tabNames.length; i++) {
            boolean active = activeTab.equals(tabs[i]);
            LinearLayout tab = ViewFactory.verticalLayout(this);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(ViewFactory.dp(this, 2.0F), ViewFactory.dp(this, 6.0F), ViewFactory.dp(this, 2.0F), ViewFactory.dp(this, 6.0F));
            tab.setBackground(ViewFactory.roundedBackground(active ? -3854 : -1, ViewFactory.dp(this, 12.0F), 0, 0));
            tab.setSelected(active);
            // Index 4 gets its own spoken label instead of its short visible name.
            tab.setContentDescription((i == 4 ? "\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0eae\u0ec9\u0eb2\u0e99" : tabNames[i])
                    + (active ? " \u00b7 \u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec0\u0e9b\u0eb5\u0e94" : ""));
            IconView tabIcon = new IconView(active ? -3665874 : -10984332, this, icons[i]);
            tab.addView(tabIcon, new LinearLayout.LayoutParams(ViewFactory.dp(this, 22.0F), ViewFactory.dp(this, 22.0F)));
            TextView tv = ViewFactory.text(this, tabNames[i], 11.0F, active ? -3665874 : -10984332, active);
            tv.setGravity(Gravity.CENTER);
            // The tab already carries a content description, so the inner label is hidden from
            // accessibility to avoid reading it twice.
            tv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            tab.addView(tv, ViewFactory.params(this, -1, -2, 4));
            // Zero width with weight 1 gives every tab an equal share of the bar.
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            if (i > 0) {
                tabParams.leftMargin = ViewFactory.dp(this, 4.0F);
            }
            tabBar.addView(tab, tabParams);
            tab.setOnClickListener(new RegisterClickListener(this, i, vanMode));
        }
        return tabBar;
    }

    /**
     * Shifts count as enabled unless the tenant's features object sets "shifts" to false. A
     * missing session, tenant, features object or key all give true.
     */
    public final boolean shiftsEnabled() {
        JSONObject tenant = session == null ? null : session.optJSONObject("tenant");
        JSONObject features = tenant == null ? null : tenant.optJSONObject("features");
        return features == null || features.optBoolean("shifts", true);
    }
}
