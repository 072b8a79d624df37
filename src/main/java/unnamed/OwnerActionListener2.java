/*
 * Handles clicks for OwnerActivity by a fixed action index given at construction, so one listener
 * class serves many views. Most indexes forward to one activity method or start another activity.
 * Index 2 builds a sheet with a store row, scan and add buttons, a lines card and a save bar, and
 * wires handlers that share its state. Indexes 10 and 11 open single-choice dialogs with the
 * current store or period preselected. Index 16 stores a notify preference, then either registers
 * notifications or opens the system settings.
 */
package unnamed;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbeto.pos.CustomersActivity;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.ReportsActivity;
import com.dalbeto.pos.StaffActivity;
import com.dalbeto.pos.VanActivity;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// Click handler for OwnerActivity; the action index selects what a click does.
public final class OwnerActionListener2 implements View.OnClickListener {
    /**
     * Both are set once in the constructor and read on every click; action never changes, so each
     * instance always does the same thing.
     */
    public final int action; public final OwnerActivity activity;
    public OwnerActionListener2(OwnerActivity activity, int action){this.action = action; this.activity = activity;}
    @Override public final void onClick(View v) {
      switch(action) {
        case 0:
                activity.buildStockScreen();                break;
            case 1:
                activity.openScanner();                break;
            case 2: {
                final OwnerActivity ownerActivity = activity;
                // createSheet returns an Object array; slots 0, 1 and 4 are used here as the
                // dialog, the body layout and the bottom actions layout, and the whole array goes
                // to guardSheet.
                Object[] openerArgs25 = ownerActivity.createSheet("\u0e99\u0eb1\u0e9a\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81");
                    Dialog dlg = (Dialog) openerArgs25[0];
                    LinearLayout body = (LinearLayout) openerArgs25[1];
                    LinearLayout actions = (LinearLayout) openerArgs25[4];
                    // One-element array so guardSheet and the renderer and submit listener below
                    // share one mutable flag.
                    boolean[] done = new boolean[]{false};
                    ownerActivity.guardSheet(openerArgs25, done);
                    JSONArray stores = ownerActivity.currentData != null ? ownerActivity.currentData.optJSONArray("stores") : null;
                    // sel holds the chosen store id: the activity's storeId, else the first
                    // store's id, else null when there are no stores; it is an array so the
                    // handlers below can change the choice in place.
                    String[] sel = new String[]{ownerActivity.storeId != null ? ownerActivity.storeId : (stores != null && stores.length() > 0 ? stores.optJSONObject(0).optString("id") : null)};
                    // Insertion-ordered map shared by the store handler, the save updater, the
                    // renderer and the submit listener.
                    LinkedHashMap qty = new LinkedHashMap();

                    // ── store
                    TextView namePill = ownerActivity.addValueRow(ownerActivity.addCard(body, null),
                            "\u0e99\u0eb1\u0e9a\u0e97\u0eb5\u0ec8\u0eaa\u0eb2\u0e82\u0eb2", OwnerActivity.storeName(sel[0], stores));
                    namePill.setTextColor(-15195600);
                    // The row is clickable only when there are two or more stores; the listener
                    // goes on the pill's grandparent view so the whole row reacts.
                    if (stores != null && stores.length() > 1) ((View) namePill.getParent().getParent()).setOnClickListener(
                            new RegisterClickHandler(ownerActivity, qty, stores, sel, namePill, 3));

                    // ── scan + manual
                    LinearLayout row = ViewFactory.createHorizontalRow(ownerActivity);
                    body.addView(row, ViewFactory.createMarginParams(ownerActivity, -1, ViewFactory.dp(ownerActivity, 50), 14));
                    View cam = ownerActivity.createButton("\u0eaa\u0eb0\u0ec1\u0e81\u0e99 (+1 \u0e95\u0ecd\u0ec8\u0ec0\u0e97\u0eb7\u0ec8\u0ead)");
                    // Zero width with weights 1.4 and 1 splits the row's free width, e.g. 1.4/2.4
                    // ≈ 58% for the scan button and ≈ 42% for the add button; height -1 fills the
                    // 50dp row.
                    row.addView(cam, new LinearLayout.LayoutParams(0, -1, 1.4f));
                    View gap = new View(ownerActivity);
                    // Puts a fixed 8dp spacer between the two buttons.
                    Errors.addFixed(ViewFactory.dp(ownerActivity, 8), 1, row, gap);
                    View add = ViewFactory.createPrimaryButton(ownerActivity, "\u0e9e\u0eb4\u0ea1\u0ea5\u0eb0\u0eab\u0eb1\u0e94");
                    row.addView(add, new LinearLayout.LayoutParams(0, -1, 1f));
                    TextView hint = ViewFactory.createTextView(ownerActivity,
                            "\u0eaa\u0eb0\u0ec1\u0e81\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e99\u0eb1\u0e9a \u00b7 \u0e8d\u0ead\u0e94\u0e97\u0eb5\u0ec8\u0e99\u0eb1\u0e9a\u0e88\u0eb0\u0ec1\u0e97\u0e99\u0e8d\u0ead\u0e94\u0ec3\u0e99\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a",
                            12f, -10984332, false);
                    hint.setPadding(ViewFactory.dp(ownerActivity, 4), ViewFactory.dp(ownerActivity, 10), 0, 0);
                    body.addView(hint);
                    // ── itemised lines
                    LinearLayout linesBox = ownerActivity.createCard();
                    linesBox.setPadding(ViewFactory.dp(ownerActivity, 14), ViewFactory.dp(ownerActivity, 2), ViewFactory.dp(ownerActivity, 14), ViewFactory.dp(ownerActivity, 2));
                    // The lines card starts hidden.
                    linesBox.setVisibility(View.GONE);
                    body.addView(linesBox, ViewFactory.createMarginParams(ownerActivity, -1, -2, 10));
                    // Starts empty; it is handed to the renderer and the submit listener.
                    TextView serverErr = ViewFactory.createTextView(ownerActivity, "", 13f, -4971722, false);
                    serverErr.setPadding(ViewFactory.dp(ownerActivity, 4), ViewFactory.dp(ownerActivity, 8), 0, 0);
                    body.addView(serverErr);

                    // ── save bar
                    actions.removeAllViews();
                    actions.setBackgroundColor(-1);
                    actions.setPadding(ViewFactory.dp(ownerActivity, 16), ViewFactory.dp(ownerActivity, 10), ViewFactory.dp(ownerActivity, 16), ViewFactory.dp(ownerActivity, 12));
                    Button save = ViewFactory.createPrimaryButton(ownerActivity, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e81\u0eb2\u0e99\u0e99\u0eb1\u0e9a");
                    save.setBackground(ViewFactory.createRoundedBackground(-3665874, ViewFactory.dp(ownerActivity, 12), 0, 0));
                    // Save starts disabled and half transparent; updateSave, built from save, qty
                    // and linesBox, is passed to the renderer and the submit listener.
                    save.setEnabled(false);
                    save.setAlpha(0.5f);
                    int saveHeight = ViewFactory.dp(ownerActivity, 52);
                    actions.addView(save, new LinearLayout.LayoutParams(-1, saveHeight));
                    DispatchTask updateSave = new DispatchTask(save, qty, linesBox, 16);
                    ScannedItemsRenderer render = new ScannedItemsRenderer(ownerActivity, qty, linesBox, done, serverErr, updateSave);

                    // The same listener class serves both buttons: mode 0 for the camera button,
                    // mode 1 for manual add, sharing sel and render.
                    cam.setOnClickListener(new ScanOrAddClickListener(ownerActivity, sel, render, 0));
                    add.setOnClickListener(new ScanOrAddClickListener(ownerActivity, sel, render, 1));
                    save.setOnClickListener(new ReasonSubmitClickListener(ownerActivity, sel, qty, save, done, dlg, updateSave, serverErr));
            } break;
            case 3:
                activity.buildForecastScreen();                break;
            case 4:
                // Does nothing without the products.manage permission.
                if (activity.hasPermission("products.manage")) activity.openProduct(null);                break;
            case 5:
                // Caps the image strip at 8; at 8 or more only a short toast is shown.
                if (activity.imageStripCount >= 8) {
                Toast.makeText(activity, "\u0eaa\u0eb9\u0e87\u0eaa\u0eb8\u0e94 8 \u0eae\u0eb9\u0e9a\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1", Toast.LENGTH_SHORT).show();
                } else {
                // Passes -1 as the checked index, where indexes 10 and 11 pass a real position.
                activity.showChoiceDialog("\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0eae\u0eb9\u0e9a",
                        new String[]{"\u0e96\u0ec8\u0eb2\u0e8d\u0eae\u0eb9\u0e9a", "\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0e88\u0eb2\u0e81\u0e84\u0eb1\u0e87\u0eae\u0eb9\u0e9a (\u0ec4\u0e94\u0ec9\u0eab\u0ebc\u0eb2\u0e8d\u0eae\u0eb9\u0e9a)"}, -1, new ImagePickerCallback2(activity, 0));
                }                break;
            case 6:
                // Indexes 6, 7, 9 and 17 all just close the activity.
                activity.finish();                break;
            case 7:
                activity.finish();                break;
            case 8: {
                // Any exception from startActivity, such as no app to open the link, is swallowed,
                // so the click then does nothing.
                try { activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://pos.example/forgot"))); } catch (Exception ignored) {}
            } break;
            case 9:
                activity.finish();                break;
            case 10: {
                final OwnerActivity ownerActivity = activity;
                JSONArray stores74 = (ownerActivity.currentData != null) ? ownerActivity.currentData.optJSONArray("stores") : null;
                    // Nothing is shown with no store list or only one store.
                    if (stores74 == null || stores74.length() < 2) return;
                    // entry 0 is "all stores", so store si sits at si + 1
                    String[] storeNamesLabels = new String[stores74.length() + 1];
                    storeNamesLabels[0] = "\u0e97\u0eb8\u0e81\u0eaa\u0eb2\u0e82\u0eb2";
                    // Stays 0, the all-stores entry, when no store id matches, e.g. a null
                    // storeId; with three stores and a match at si = 1 it becomes 2.
                    int checkedStore = 0;
                    for (int si = 0; si < stores74.length(); si++) {
                    JSONObject s = stores74.optJSONObject(si);
                    storeNamesLabels[si + 1] = s.optString("code") + " \u00b7 " + s.optString("name");
                    if (s.optString("id").equals(ownerActivity.storeId)) checkedStore = si + 1;
                    }
                    ownerActivity.showChoiceDialog("\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb2\u0e82\u0eb2", storeNamesLabels, checkedStore,
                        new Change(7, ownerActivity, stores74));
            } break;
            case 11: {
                // Reads the first five periodOptions rows, column 1 as the label and column 0 as
                // the key compared with activity.period.
                String[] periodLabels = new String[5];
                    // Defaults to the first period when activity.period matches none.
                    int checkedIdx = 0;
                    for (int pi = 0; pi < 5; pi++) {
                    periodLabels[pi] = OwnerActivity.periodOptions[pi][1];
                    if (OwnerActivity.periodOptions[pi][0].equals(activity.period)) checkedIdx = pi;
                    }
                    activity.showChoiceDialog("\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0e8a\u0ec8\u0ea7\u0e87\u0ec0\u0ea7\u0ea5\u0eb2", periodLabels, checkedIdx,
                        new ImagePickerCallback2(activity, 1));
            } break;
            case 12:
                // Indexes 14 and 15 below both call showMore.
                activity.loadSummary(true);                break;
            case 13:
                activity.startActivity(new Intent(activity, CustomersActivity.class).putExtra("tab", "debt"));                break;
            case 14:
                activity.showMore();                break;
            case 15:
                activity.showMore();                break;
            case 16: {
                final OwnerActivity ownerActivity = activity;
                // getSystemService can return null, which takes the settings branch.
                NotificationManager mgr = ownerActivity.getSystemService(NotificationManager.class);
                    if (mgr != null && mgr.areNotificationsEnabled()) {
                    // Both branches save notify = true and sync; only this branch registers, shows
                    // a toast and re-renders.
                    ownerActivity.getSharedPreferences("ui", Context.MODE_PRIVATE).edit().putBoolean("notify", true).apply();
                    NotifyScheduler.sync(ownerActivity, false);
                    ownerActivity.registerNotifications();
                        Toast.makeText(ownerActivity, "\u0ec0\u0e9b\u0eb5\u0e94\u0ec1\u0e88\u0ec9\u0e87\u0ec0\u0e95\u0eb7\u0ead\u0e99\u0ec1\u0ea5\u0ec9\u0ea7", Toast.LENGTH_SHORT).show();
                    ownerActivity.render();
                    } else {
                    // notifications are off at the system level: open the app's notification settings
                    ownerActivity.getSharedPreferences("ui", Context.MODE_PRIVATE).edit().putBoolean("notify", true).apply();
                    NotifyScheduler.sync(ownerActivity, false);
                    // EXTRA_APP_PACKAGE names this app so the settings screen opens on its own
                    // notification page.
                    ownerActivity.startActivity(new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, ownerActivity.getPackageName()));
                    }
            } break;
            case 17:
                activity.finish();                break;
            case 18: {
                final OwnerActivity ownerActivity = activity;
                // Shows a confirm dialog; OwnerActionTask with action 0 is the callback passed to
                // showDialog.
                ViewFactory.showDialog(ownerActivity, "exit", "\u0ead\u0ead\u0e81\u0e88\u0eb2\u0e81\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a?",
                        "\u0e88\u0eb0\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9\u0eae\u0eb1\u0e9a\u0ec1\u0e88\u0ec9\u0e87\u0ec0\u0e95\u0eb7\u0ead\u0e99\u0e82\u0ead\u0e87\u0eae\u0ec9\u0eb2\u0e99 \u0e88\u0ebb\u0e99\u0e81\u0ea7\u0ec8\u0eb2\u0e88\u0eb0\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a\u0ec3\u0edd\u0ec8",
                        "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81", "\u0ead\u0ead\u0e81\u0e88\u0eb2\u0e81\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a", new OwnerActionTask(ownerActivity, 0));
            } break;
            case 19:
                activity.startActivity(new Intent(activity, CustomersActivity.class).putExtra("tab", "all"));                break;
            case 20:
                activity.startActivity(new Intent(activity, VanActivity.class));                break;
            case 21:
                // Indexes 21, 22 and 23 repeat indexes 0, 3 and 1.
                activity.buildStockScreen();                break;
            case 22:
                activity.buildForecastScreen();                break;
            case 23:
                activity.openScanner();                break;
            case 24:
                activity.openTab("money");                break;
            case 25:
                // storeId is sent as the store extra even when it is null.
                activity.startActivity(new Intent(activity, ReportsActivity.class).putExtra("store", activity.storeId));                break;
            default:
                // Any index not listed, including negative ones or ones above 25, opens
                // StaffActivity.
                activity.startActivity(new Intent(activity, StaffActivity.class).putExtra("store", activity.storeId));                break;
      }
    }
}
