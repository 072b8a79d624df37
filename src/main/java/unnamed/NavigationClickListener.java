package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

/**
 * Buttons of the register's staff, settings and shift screens; kind picks the action:
 * 3 back to the staff list (PIN screen), 11 toggles the desk (bill table) layout, 12 toggles the
 * catalog between list and cards, 13 opens the printer menu, 16 signs the staff member out,
 * 18 opens the open-shift form, 20 syncs so a closing shift can be confirmed.
 * Sell screen and cart: 0, 4 and 8 back to the sell screen, 1 asks before clearing the cart,
 * 2 sends the cart to the kitchen (table or takeaway picker), 7 opens payment, 21 the sell
 * screen settings, 22 the parked bills, 23 scans a barcode, 24 the cart.
 * Kitchen picker: 17 sends the order as takeaway, 19 reloads the tables.
 * Van load request: 5 queues the picked quantities as a load request and syncs.
 * Staff list: 6 unpairs the device (refused while anything is unsynced or open).
 * Van route: 25 reloads the van's data from the server. Sale history: 26 sends what is queued,
 * 27 opens the store-wide sale lookup. Operations board (appointments): 28 the day before,
 * 29 the day after.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final NativeRegisterActivity activity;
    public final int kind;

    public NavigationClickListener(NativeRegisterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        NativeRegisterActivity activity = this.activity;
        switch (kind) {
            case 3:
                activity.showStaffLogin();
                return;
            case 11:
            case 12: {
                // Same defaults as the settings page reads: desk on, catalog list off.
                SharedPreferences prefs = activity.getSharedPreferences("till-ui", Context.MODE_PRIVATE);
                String key = kind == 11 ? "desk" : "catalog-list";
                prefs.edit().putBoolean(key, !prefs.getBoolean(key, kind == 11)).apply();
                activity.showSettings();
                return;
            }
            case 13: {
                // Rows in the order PrintMenuClickListener mode 0 expects: find a printer, test
                // print, auto print on/off, receipt preview.
                String printer = activity.getSharedPreferences("catPrinter", Context.MODE_PRIVATE).getString("name", null);
                String[] rows = {
                        "\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1",
                        "\u0e97\u0ebb\u0e94\u0eaa\u0ead\u0e9a\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1",
                        "\u0e9e\u0eb4\u0ea1\u0ead\u0eb1\u0e94\u0e95\u0eb0\u0ec2\u0e99\u0ea1\u0eb1\u0e94: "
                                + (activity.isAutoPrintEnabled() ? "\u0ec0\u0e9b\u0eb5\u0e94" : "\u0e9b\u0eb4\u0e94"),
                        "\u0e95\u0ebb\u0ea7\u0ea2\u0ec8\u0eb2\u0e87\u0ec3\u0e9a\u0e9a\u0eb4\u0e99"};
                new AlertDialog.Builder(activity)
                        .setTitle("\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0ec3\u0e9a\u0e9a\u0eb4\u0e99"
                                + (printer == null ? "" : " \u00b7 " + printer))
                        .setItems(rows, new PrintMenuClickListener(activity, 0))
                        .show();
                return;
            }
            case 16:
                // Asks first; confirming clears the signed-in staff and shows the staff list.
                activity.confirmExit();
                return;
            case 18:
                activity.showShiftScreen(true);
                return;
            case 20:
                activity.startSync(true);
                return;
            case 0:
            case 4:
            case 8:
                activity.renderScreen();
                return;
            case 1:
                new RegisterActionRunnable(activity, 1).run();
                return;
            case 2:
            case 19:
                activity.sendToKitchen();
                return;
            case 5: {
                // Nothing is sent without a pick or a signed-in staff member (the send button is
                // disabled while nothing is picked).
                if (activity.lookupCache.isEmpty() || activity.currentStaff == null) return;
                try {
                    org.json.JSONObject request = new org.json.JSONObject()
                            .put("id", NativeRegisterActivity.randomId())
                            .put("lines", NativeRegisterActivity.quantitiesToJson(activity.lookupCache))
                            .put("userId", activity.currentStaff.getString("id"))
                            .put("createdAt", NativeRegisterActivity.nowIsoString());
                    // Queued like the other van operations, so it is kept offline and sent by sync.
                    activity.offlineStore.queueOperation("van_load_request", request);
                } catch (org.json.JSONException e) {
                    activity.showMessage(e.getMessage());
                    return;
                }
                activity.lookupCache.clear();
                activity.pendingValue = "";
                activity.startSync(false);
                activity.showMessage("\u0eaa\u0ebb\u0ec8\u0e87\u0e84\u0eb3\u0e82\u0ecd\u0ec1\u0ea5\u0ec9\u0ea7");
                activity.buildRouteScreen();
                return;
            }
            case 7:
                activity.buildPaymentView();
                return;
            case 17:
                // A takeaway order has no table: tableId null, labelled as takeaway.
                activity.showKitchenReview(null, "\u0e81\u0eb1\u0e9a\u0e9a\u0ec9\u0eb2\u0e99", null);
                return;
            case 21:
                activity.showSettings();
                return;
            case 22:
                activity.showParkedSales();
                return;
            case 23:
                // Opens the camera scanner; the code comes back to onActivityResult (request 81).
                new RegisterActivityTask(activity, 27).run();
                return;
            case 24:
                activity.showCart();
                return;
            case 6:
                new RegisterActivityTask(activity, 10).run();
                return;
            case 25:
                // The answer replaces the stored van data and redraws the route (ActivityRunnable 6).
                new Thread(new RegisterActionRunnable(activity, 5)).start();
                return;
            case 26:
                activity.startSync(true);
                return;
            case 27: {
                // Searches the server for sales of this store by number (PosClickListener 1, at
                // least 3 characters); each one found can be reprinted or refunded.
                activity.currentScreen = "sale-lookup";
                android.widget.LinearLayout screen = ViewFactory.createVerticalLayout(activity);
                screen.addView(activity.createHeader("ຄົ້ນຫາບິນອື່ນໃນຮ້ານ",
                        "ບິນຂາຍ", activity::showHistory, "‹"));
                android.widget.LinearLayout body = ViewFactory.createVerticalLayout(activity);
                int pad = ViewFactory.dp(activity, 12);
                body.setPadding(pad, pad, pad, pad);
                android.widget.EditText query = activity.createInputField(android.text.InputType.TYPE_CLASS_TEXT,
                        "ເລກບິນ");
                body.addView(query, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 48), 0));
                android.widget.Button find = ViewFactory.createPrimaryButton(activity, "ຄົ້ນຫາ");
                body.addView(find, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 48), 8));
                android.widget.LinearLayout results = ViewFactory.createVerticalLayout(activity);
                body.addView(results, ViewFactory.createMarginParams(activity, -1, -2, 12));
                find.setOnClickListener(new PosClickListener(activity, query, find, results, 1));
                android.widget.ScrollView scroll = new android.widget.ScrollView(activity);
                scroll.addView(body);
                Errors.addWeightedView(-1, 0, 1f, screen, scroll);
                activity.showScreen(screen);
                return;
            }
            case 28:
            case 29:
                // pendingInput holds the shown day as yyyy-MM-dd (today() when first opened).
                activity.pendingInput = java.time.LocalDate.parse(activity.pendingInput).plusDays(kind == 28 ? -1 : 1).toString();
                activity.showOperations();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
