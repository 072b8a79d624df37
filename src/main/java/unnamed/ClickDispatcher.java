/*
 * Routes clicks from several screens through a single listener class. The kind field picks a
 * branch, and target and payload are cast to whatever types that branch expects, such as an
 * activity with a button, dialog, callback or string array. Most branches run a supplied callback
 * behind a guard (a busy flag, a blocked gate or a dialog dismissal), or start work on a new
 * thread. Kind 9 builds a whole sheet of rows and buttons and wires its listeners to shared
 * one-element arrays and one quantity map. All three fields are final, so an instance performs the
 * same action on every click.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.lifecycle.LifecycleCamera;

import com.dalbeto.pos.CustomersActivity;
import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.RegisterActivity;
import com.dalbeto.pos.ReportsActivity;
import com.dalbeto.pos.ScanCamActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each branch casts target and payload without checking, so passing objects that do not match the
 * kind's expected types fails with a ClassCastException at click time, not at construction.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 14 have their own cases, and any other value, including
     * negatives, falls to the default branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Only stores the three values; nothing is validated until a click arrives.
     */
    public ClickDispatcher(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The view argument is never read; everything comes from kind, target and payload.
     * goneVisibility, method and masked are local defaults used only by kinds 8 and 10.
     */
    @Override
    public final void onClick(View view) {
        int code = kind;
        int goneVisibility = 8;
        PasswordTransformationMethod method = null;
        int masked = 1;
        Object data = payload;
        Object host = target;
        switch (code) {
            // Records the chosen customer id from the first array element, then refreshes so the
            // screen reflects the new selection.
            case 0:
                {
                    CustomersActivity activity = (CustomersActivity) host;
                    String[] values = (String[]) data;
                    int unusedInt = CustomersActivity.REQUEST_CODE;
                    activity.selectedId = values[0];
                    activity.refresh();
                    return;
                }
            // values[0] is passed on as the code and values[1] as the route.
            case 1:
                {
                    StoreManagementPanel panel = (StoreManagementPanel) host;
                    String[] values = (String[]) data;
                    // A workspace task of this route with a "native" key opens in OwnerActivity, not the web.
                    JSONArray tasks = panel.lastResult == null ? null : panel.lastResult.optJSONArray("tasks");
                    for (int t = 0; tasks != null && t < tasks.length(); t++) {
                        JSONObject task = tasks.optJSONObject(t);
                        // A task matches only when its path equals the route in values[1] and its
                        // native string is non-empty; the first match wins and the method returns
                        // without submitting.
                        if (task != null && values[1].equals(task.optString("path")) && !task.optString("native").isEmpty()) {
                            panel.activity.startActivity(new android.content.Intent(panel.activity, OwnerActivity.class).putExtra("native", task.optString("native")).putExtra("store", panel.managementStoreId));
                            return;
                        }
                    }
                    // Reached when no native task matched, so the code and route go through the
                    // normal submission path.
                    panel.submitCode(values[0], values[1]);
                    return;
                }
            // The callback runs only while the panel's gate reports it is not blocked; otherwise
            // the click is silently ignored.
            case 2:
                {
                    StoreManagementPanel panel = (StoreManagementPanel) host;
                    Runnable runnable = (Runnable) data;
                    if (!panel.gate.isBlocked()) {
                        runnable.run();
                    }
                    return;
                }
            case 3:
                {
                    // The target is a command string and the payload the menu holding one Runnable
                    // per command.
                    String command = (String) host;
                    ActionMenu menu = (ActionMenu) data;
                    int index;
                    // Maps each known command to a small index first. Any unknown string gets -1
                    // and is handled by onOther.
                    switch (command) {
                        case "parked":
                            index = 0;
                            break;
                        case "reload":
                            index = 1;
                            break;
                        case "printer":
                            index = 2;
                            break;
                        case "scan":
                            index = 3;
                            break;
                        case "operations":
                            index = 4;
                            break;
                        case "clear":
                            index = 5;
                            break;
                        case "catalog":
                            index = 6;
                            break;
                        default:
                            index = -1;
                            break;
                    }
                    Runnable immediate;
                    Runnable deferred;
                    // Every path runs exactly one callback. For example "scan" gives index 3 and
                    // runs onScan, while "reload" gives 1 and runs onReload after the switch.
                    switch (index) {
                        case 0:
                            menu.onParked.run();
                            return;
                        case 1:
                            deferred = menu.onReload;
                            break;
                        case 2:
                            deferred = menu.onPrinter;
                            break;
                        case 3:
                            immediate = menu.onScan;
                            immediate.run();
                            return;
                        case 4:
                            deferred = menu.onOperations;
                            break;
                        case 5:
                            menu.onClear.run();
                            return;
                        case 6:
                            immediate = menu.onCatalog;
                            immediate.run();
                            return;
                        default:
                            menu.onOther.run();
                            return;
                    }
                    // Only indices 1, 2 and 4 break out of the switch to reach this call; all
                    // others have already returned.
                    deferred.run();
                    return;
                }
            // Nothing happens while the activity is busy. Otherwise the button is disabled and
            // dimmed to half alpha before the thread starts, so a quick second tap cannot start
            // another NativeRegisterTask.
            case 4:
                {
                    NativeRegisterActivity activity = (NativeRegisterActivity) host;
                    Button button = (Button) data;
                    if (!activity.busy) {
                        button.setEnabled(false);
                        button.setAlpha(0.5F);
                        new Thread(new NativeRegisterTask(activity, button, 0)).start();
                    }
                    return;
                }
            // The dialog is dismissed before the photo capture starts, so it does not stay on
            // screen over the capture flow.
            case 5:
                {
                    NativeRegisterActivity activity = (NativeRegisterActivity) host;
                    Dialog dialog = (Dialog) data;
                    dialog.dismiss();
                    activity.capturePhoto("outlet");
                    return;
                }
            // While the activity is busy, a message is shown instead of running the callback, so
            // the action cannot overlap the ongoing work.
            case 6:
                {
                    NativeRegisterActivity activity = (NativeRegisterActivity) host;
                    Runnable runnable = (Runnable) data;
                    if (activity.busy) {
                        activity.showMessage("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81 \u00b7 \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ea5\u0ecd\u0e96\u0ec9\u0eb2");
                    } else {
                        runnable.run();
                    }
                    return;
                }
            // The payload list is joined with single spaces to prefill the input, so the existing
            // entries appear as one editable line.
            case 7:
                {
                    NativeRegisterActivity activity = (NativeRegisterActivity) host;
                    ArrayList lines = (ArrayList) data;
                    TextView couponInput = activity.createInputField(4097, "\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0e84\u0eb9\u0e9b\u0ead\u0e87");
                    couponInput.setText(String.join(" ", lines));
                    // The negative button has no listener and only closes the dialog. The positive
                    // button hands both the activity and the input field to DialogActionListener,
                    // which can read the edited text.
                    new AlertDialog.Builder(activity)
                            .setTitle("\u0e84\u0eb9\u0e9b\u0ead\u0e87 (\u0eab\u0ebc\u0eb2\u0e8d\u0ead\u0eb1\u0e99 \u0e82\u0eb1\u0ec9\u0e99\u0e94\u0ec9\u0ea7\u0e8d\u0ec0\u0ea7\u0eb1\u0ec9\u0e99\u0ea7\u0eb1\u0e81)")
                            .setView(couponInput).setNegativeButton("\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81", null)
                            .setPositiveButton("\u0ec3\u0e8a\u0ec9", new DialogActionListener(1, activity, couponInput)).show();
                    return;
                }
            // A visibility of 0 means visible in Android. A visible section is hidden with the
            // gone value 8, and any other state makes it visible. The button label is switched to
            // match.
            case 8:
                {
                    View section = (LinearLayout) host;
                    TextView toggle = (Button) data;
                    int show;
                    if (section.getVisibility() != 0) {
                        show = 1;
                    } else {
                        show = 0;
                    }
                    section.setVisibility(show != 0 ? 0 : goneVisibility);
                    toggle.setText(show != 0
                            ? "\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0e87\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1"
                            : "\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1 \u00b7 \u0e95\u0eb4\u0e94\u0edc\u0eb5\u0ec9 / \u0ec1\u0e9a\u0ec8\u0e87\u0e95\u0eb2\u0ea1\u0e84\u0ebb\u0e99");
                    return;
                }
            // The sheet is built only when the summary in holder[0] exists and allows managing;
            // otherwise a short toast is shown and nothing else happens.
            case 9:
                {
                    OwnerActivity activity = (OwnerActivity) host;
                    JSONObject[] holder = (JSONObject[]) data;
                    JSONObject first = holder[0];
                    if (first != null && first.optBoolean("canManage")) {
                        JSONObject summary = holder[0];
                        // createSheet returns an array whose slot 0 is the dialog, slot 1 the
                        // scrollable body and slot 4 the box for the footer totals.
                        Object[] parts = activity.createSheet("\u0eaa\u0ec9\u0eb2\u0e87\u0ec3\u0e9a\u0eaa\u0eb1\u0ec8\u0e87\u0e8a\u0eb7\u0ec9");
                        Dialog dialog = (Dialog) parts[0];
                        LinearLayout body = (LinearLayout) parts[1];
                        LinearLayout totalsBox = (LinearLayout) parts[4];
                        // One-element arrays act as mutable cells that the listeners below share.
                        // changed records unsaved edits, and supplierChoice and storeChoice hold
                        // the current picks.
                        boolean[] changed = {false};
                        activity.guardSheet(parts, changed);
                        JSONArray suppliers = summary.optJSONArray("suppliers");
                        JSONArray stores = summary.optJSONArray("stores");
                        String[] supplierChoice = {null};
                        // The store defaults to the activity's store. If that is null it falls
                        // back to the id of the first store in the summary, and to null when there
                        // are no stores.
                        String storeId = activity.storeId;
                        if (storeId == null) {
                            if (stores != null && stores.length() > 0) {
                                storeId = stores.optJSONObject(0).optString("id");
                            } else {
                                storeId = null;
                            }
                        }
                        String[] storeChoice = {storeId};
                        LinearLayout supplierSection = activity.addCard(body,
                                "\u0ec3\u0e9a\u0eaa\u0eb1\u0ec8\u0e87\u0e8a\u0eb7\u0ec9");
                        TextView supplierValue = activity.addValueRow(supplierSection, "\u0e9c\u0eb9\u0ec9\u0eaa\u0eb0\u0edc\u0ead\u0e87",
                                "\u0e9a\u0ecd\u0ec8\u0ea5\u0eb0\u0e9a\u0eb8");
                        View parent = (View) supplierValue.getParent().getParent();
                        ViewGroup container = body;
                        // The listener goes on the row two levels above the value text, so tapping
                        // anywhere on the row opens the supplier picker, which writes into
                        // supplierChoice and marks changed.
                        parent.setOnClickListener(new OptionPickerClickListener(activity, suppliers, supplierChoice, changed, supplierValue, 0));
                        activity.addDivider(supplierSection);
                        TextView storeValue = activity.addValueRow(supplierSection,
                                "\u0eaa\u0eb2\u0e82\u0eb2\u0e97\u0eb5\u0ec8\u0eae\u0eb1\u0e9a",
                                OwnerActivity.storeName(storeChoice[0], stores));
                        storeValue.setTextColor(-15195600);
                        String[] storeSel;
                        // The store row becomes tappable only when there is more than one store to
                        // choose from; with one or none, the default choice stays fixed.
                        if (stores != null && stores.length() > 1) {
                            ((View) storeValue.getParent().getParent())
                                    .setOnClickListener(new PosClickListener(activity, stores, storeSel = storeChoice, storeValue, 14));
                        } else {
                            storeSel = storeChoice;
                        }
                        activity.addDivider(supplierSection);
                        // The shared changed flag is exposed through activity.changedFlags only
                        // around the addEditRow call and reset to null right after, so later rows
                        // built by the activity do not get it.
                        activity.changedFlags = changed;
                        EditText notesField = activity.addEditRow(supplierSection, "\u0edd\u0eb2\u0e8d\u0ec0\u0eab\u0e94",
                                "\u0e9a\u0ecd\u0ec8\u0e9a\u0eb1\u0e87\u0e84\u0eb1\u0e9a", 1, null);
                        activity.changedFlags = null;
                        TextView titleView = ViewFactory.createTextView(activity, "\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2", 13.0F, -10984332, true);
                        titleView.setPadding(ViewFactory.dp(activity, 4.0F), 0, 0, 0);
                        container.addView(titleView, ViewFactory.createMarginParams(activity, -2, -2, 22));
                        LinearLayout productBox = activity.createCard();
                        productBox.setPadding(ViewFactory.dp(activity, 14.0F), ViewFactory.dp(activity, 2.0F), ViewFactory.dp(activity, 14.0F),
                                ViewFactory.dp(activity, 2.0F));
                        container.addView(productBox, ViewFactory.createMarginParams(activity, -1, -2, 8));
                        TextView hintView = ViewFactory.createTextView(activity,
                                "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 \u2014 \u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2 \u0eab\u0ebc\u0eb7 \u0eaa\u0eb0\u0ec1\u0e81\u0e99",
                                13.0F, -10984332, false);
                        hintView.setGravity(Gravity.CENTER);
                        hintView.setPadding(0, ViewFactory.dp(activity, 18.0F), 0, ViewFactory.dp(activity, 18.0F));
                        productBox.addView(hintView);
                        LinearLayout buttonRow = ViewFactory.createHorizontalRow(activity);
                        container.addView(buttonRow, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 48.0F), 10));
                        View addSupplier = ViewFactory.createPrimaryButton(activity,
                                "+ \u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
                        buttonRow.addView(addSupplier, new LinearLayout.LayoutParams(0, -1, 1.0F));
                        View spacer = new View(activity);
                        Errors.addSpacer(ViewFactory.dp(activity, 8.0F), 1, buttonRow, spacer);
                        View pickButton = ViewFactory.createPrimaryButton(activity, "\u0eaa\u0eb0\u0ec1\u0e81\u0e99");
                        buttonRow.addView(pickButton, new LinearLayout.LayoutParams(0, -1, 1.0F));
                        TextView errorView = ViewFactory.createTextView(activity, "", 13.0F, -4971722, false);
                        container.addView(errorView, ViewFactory.createMarginParams(activity, -2, -2, 6));
                        // Insertion-ordered map of the items added to the sheet, shared by the
                        // renderer, the total updater and the save listener, so all of them see
                        // the same quantities.
                        LinkedHashMap quantities = new LinkedHashMap<>();
                        // The footer box from createSheet is cleared and rebuilt here with a total
                        // row, a hidden status line and the two action buttons.
                        totalsBox.removeAllViews();
                        totalsBox.setBackgroundColor(-1);
                        totalsBox.setPadding(ViewFactory.dp(activity, 16.0F), ViewFactory.dp(activity, 10.0F), ViewFactory.dp(activity, 16.0F),
                                ViewFactory.dp(activity, 12.0F));
                        ViewGroup totalsRow = ViewFactory.createHorizontalRow(activity);
                        totalsRow.addView(ViewFactory.createTextView(activity, "\u0e8d\u0ead\u0e94\u0ea5\u0ea7\u0ea1", 13.0F, -10984332, false),
                                ViewFactory.createWeightParams(1.0F));
                        TextView totalView = activity.createAmountView("0 ₭", 18.0F, -15195600);
                        totalsRow.addView(totalView);
                        totalsBox.addView(totalsRow);
                        TextView statusView = ViewFactory.createTextView(activity, "", 13.0F, -4971722, false);
                        // The status line starts hidden and takes no space until something shows
                        // it.
                        statusView.setVisibility(View.GONE);
                        totalsBox.addView(statusView, ViewFactory.createMarginParams(activity, -1, -2, 6));
                        LinearLayout actionRow = ViewFactory.createHorizontalRow(activity);
                        totalsBox.addView(actionRow, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 52.0F), 10));
                        Button saveDraft = ViewFactory.createPrimaryButton(activity, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0eae\u0ec8\u0eb2\u0e87");
                        actionRow.addView(saveDraft, new LinearLayout.LayoutParams(0, -1, 1.0F));
                        View spacer2 = new View(activity);
                        Errors.addSpacer(ViewFactory.dp(activity, 8.0F), 1, actionRow, spacer2);
                        Button createOrder = activity.createButton("\u0eaa\u0ec9\u0eb2\u0e87\u0ec3\u0e9a\u0eaa\u0eb1\u0ec8\u0e87\u0e8a\u0eb7\u0ec9");
                        actionRow.addView(createOrder, new LinearLayout.LayoutParams(0, -1, 1.4F));
                        // finisher recomputes the total and the empty-list hint from quantities.
                        // The text watcher and the renderer both call into it, so quantity edits
                        // and added items refresh the total.
                        DispatchTask finisher = new DispatchTask(quantities, totalView, hintView, 18);
                        TextWatcherAdapter watcher = new TextWatcherAdapter(finisher, 3);
                        boolean[] changedRef;
                        CartItemRenderer renderer = new CartItemRenderer(activity, quantities, watcher, productBox, finisher, changedRef = changed, errorView);
                        // Both buttons open the product picker for the currently selected store.
                        // They differ only in the mode passed (0 for the pick button, 1 for the
                        // search button), and picked products go to the renderer.
                        pickButton.setOnClickListener(new ProductPickListener(activity, storeSel, renderer, 0));
                        addSupplier.setOnClickListener(new ProductPickListener(activity, storeSel, renderer, 1));
                        Button secondaryAction;
                        Button primaryAction;
                        // A single listener serves both footer buttons and receives both of them,
                        // so it can tell from the clicked view whether to save a draft or create
                        // the order, using the shared choices, notes, quantities and changed flag.
                        PurchaseOrderClickListener clickHandler = new PurchaseOrderClickListener(activity, primaryAction = saveDraft, storeSel, statusView, quantities, notesField, supplierChoice, secondaryAction = createOrder,
                                changedRef, dialog);
                        secondaryAction.setOnClickListener(clickHandler);
                        primaryAction.setOnClickListener(clickHandler);
                    } else {
                        Toast.makeText(activity,
                                "\u0e9a\u0eb1\u0e99\u0e8a\u0eb5\u0e99\u0eb5\u0ec9\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e94\u0eaa\u0ec9\u0eb2\u0e87\u0ec3\u0e9a\u0eaa\u0eb1\u0ec8\u0e87\u0e8a\u0eb7\u0ec9",
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            // masked starts at 1. A null transformation means the text is currently plain, so
            // masked becomes 0 and the password mask is applied. Otherwise the transformation is
            // cleared to null, revealing the text.
            case 10:
                {
                    EditText field = (EditText) host;
                    TextView toggleLabel = (TextView) data;
                    if (field.getTransformationMethod() == null) {
                        masked = 0;
                    }
                    field.setTransformationMethod(masked == 0 ? PasswordTransformationMethod.getInstance() : method);
                    toggleLabel.setText(masked != 0 ? "\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0e87" : "\u0eaa\u0eb0\u0ec1\u0e94\u0e87");
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the current text.
                    field.setSelection(field.getText().length());
                    return;
                }
            case 11:
                {
                    POSInterface task = (POSInterface) host;
                    WebView webView = (WebView) data;
                    RegisterActivity.printWebView(task.activity, webView);
                    return;
                }
            // The request path is built from the report id and the activity's current range. For
            // example, id "sales" with range "7d" gives "/app/reports/sales?range=7d", which is
            // loaded on a new thread.
            case 12:
                {
                    ReportsActivity activity = (ReportsActivity) host;
                    String reportId = (String) data;
                    int flags = ReportsActivity.NO_FLAGS;
                    String url = "/app/reports/" + reportId + "?range=" + activity.range;
                    new Thread(new ReportLoader(activity, url, 0)).start();
                    return;
                }
            case 13:
                {
                    // Passes only the first element of the string array to the consumer; the other
                    // elements are ignored.
                    Consumer consumer = (Consumer) host;
                    String[] values = (String[]) data;
                    int flags = ReportsActivity.NO_FLAGS;
                    consumer.accept(values[0]);
                    return;
                }
            // Does nothing until the camera is bound and reports an available flash. Then it flips
            // activity.paused, passes the new value on, and picks the button background from that
            // same flag so the look follows the state.
            case 14:
                {
                    ScanCamActivity activity = (ScanCamActivity) host;
                    View torchButton = (TextView) data;
                    LifecycleCamera camera = activity.lifecycleCamera;
                    if (camera != null && ((CameraState) camera.a()).flash.isAvailable()) {
                        boolean enabled = activity.paused ^= true;
                        activity.lifecycleCamera.R.P.R.h(enabled);
                        torchButton.setBackground(ViewFactory.createRoundedBackground(activity.paused ? -855654137 : 872415231, ViewFactory.dp(activity, 18.0F), 0, 0));
                    }
                    return;
                }
            // Covers every kind not listed above. The dialog is dismissed before the callback
            // runs, so the callback can open another dialog without the old one still showing.
            default:
                {
                    Dialog dialog = (Dialog) host;
                    Runnable runnable = (Runnable) data;
                    dialog.dismiss();
                    runnable.run();
                    return;
                }
        }
    }
}
