/*
 * Turns a tap into one of several point-of-sale actions, chosen by an integer kind fixed at
 * construction, with three untyped argument slots whose types depend on that kind. Most kinds cast
 * the slots to an activity plus data such as JSON orders, dialogs, views or callbacks, then either
 * build and show a dialog or screen, change activity state and run a refresh callback, or start a
 * background thread. Dialog-building kinds create small holder arrays and view arrays that they
 * hand to other listeners, so choices made inside the dialog are visible when its confirm button
 * runs. Unknown kinds fall through to the van unload action.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbeto.pos.CustomersActivity;
import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.ReportsActivity;
import com.dalbeto.pos.StaffActivity;
import com.dalbeto.pos.VanActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

// Click listener shared by several screens: kind selects the action, the three slots carry its arguments.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; the meaning of target, detail and extra depends entirely on
     * this value, so a caller must pass objects matching the casts in that branch or the click
     * throws ClassCastException.
     */
    public final int kind;
    /**
     * First argument slot, usually the activity or dialog the action works on.
     */
    public final Object target;
    /**
     * Second argument slot, typically the JSON record or view the action is about.
     */
    public final Object detail;
    /**
     * Third argument slot, typically a callback, view or extra value needed by the action.
     */
    public final Object extra;

    /**
     * General constructor; any object types may be passed, and correctness depends only on
     * matching the casts of the chosen kind.
     */
    public ActionClickListener(Object target, Object detail, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.detail = detail;
        this.extra = extra;
    }

    /**
     * Overload with a JSONObject detail and a different parameter order, so calls whose third
     * argument is statically a JSONObject bind here; the stored fields end up the same as with the
     * other constructor.
     */
    public ActionClickListener(Object target, Object extra, JSONObject detail, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.detail = detail;
    }

    /**
     * Dispatches on kind; every branch returns, so nothing runs after the switch.
     */
    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        // Zero index reused as the array position read in kinds 1 and 14 and as the loop counter
        // in the default branch.
        int index = 0;
        Object extra = this.extra;
        Object detail = this.detail;
        Object target = this.target;
        switch (kind){
            case 0:
                // Builds a customer payment dialog: amount field, payment method chips, optional
                // deposit account list, and save and cancel buttons.
                CustomersActivity customersActivity = (CustomersActivity)target;
                JSONObject customer = (JSONObject)detail;
                JSONObject customerConfig = (JSONObject)extra;
                int customersFlag = CustomersActivity.initialValue;
                Dialog paymentDialog = new Dialog(customersActivity);
                // Feature 1 is the no-title window feature; it has to be requested before
                // setContentView.
                paymentDialog.requestWindowFeature(1);
                LinearLayout paymentLayout = ViewFactory.createVerticalLayout(customersActivity);
                paymentLayout.setPadding(ViewFactory.dp(customersActivity, 20f), ViewFactory.dp(customersActivity, 20f), ViewFactory.dp(customersActivity, 20f), ViewFactory.dp(customersActivity, 16f));
                paymentLayout.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(customersActivity, 24f), 0, 0));
                paymentLayout.addView(ViewFactory.createTextView(customersActivity, "\u0eae\u0eb1\u0e9a\u0e8a\u0eb3\u0ea5\u0eb0\u0edc\u0eb5\u0ec9", 20f, -15195600, true));
                double balance = customer.optDouble("balance");
                paymentLayout.addView(ViewFactory.createTextView(customersActivity, customer.optString("name") + " \u00b7 \u0e84\u0ec9\u0eb2\u0e87 " + ViewFactory.formatInteger(balance) + " \u20ad", 13f, -10984332, false), ViewFactory.createMarginParams(customersActivity, -2, -2, 4));
                EditText amountInput = new EditText(customersActivity);
                // Input type 2 is the numeric class, so the field shows a number keyboard.
                amountInput.setInputType(2);
                // Prefills the full balance rounded to a whole number, for example 1500.6 becomes
                // "1501".
                amountInput.setText(String.valueOf(Math.round(balance)));
                amountInput.setTextSize(24f);
                amountInput.setTextColor(-15195600);
                amountInput.setGravity(Gravity.END);
                amountInput.setPadding(ViewFactory.dp(customersActivity, 16f), 0, ViewFactory.dp(customersActivity, 16f), 0);
                amountInput.setBackground(ViewFactory.createRoundedBackground(-591879, ViewFactory.dp(customersActivity, 16f), 0, 0));
                amountInput.setSelectAllOnFocus(true);
                paymentLayout.addView(amountInput, ViewFactory.createMarginParams(customersActivity, -1, ViewFactory.dp(customersActivity, 58f), 14));
                // One-element holder so OptionClickListener can change the chosen method and
                // ConfirmPaymentListener reads the latest value at save time; it starts as "cash",
                // matching the first chip.
                String[] selectedMethod = new String[1];
                selectedMethod[0] = "cash";
                // Each row pairs the method code stored in the holder with the label shown on its
                // chip; the order here sets the chip order.
                String[][] methodRows = new String[4][2];
                String[] cashOption = new String[2];
                cashOption[0] = "cash";
                cashOption[1] = "\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94";
                methodRows[0] = cashOption;
                String[] transferOption = new String[2];
                transferOption[0] = "transfer";
                transferOption[1] = "\u0ec2\u0ead\u0e99";
                methodRows[1] = transferOption;
                String[] qrOption = new String[2];
                qrOption[0] = "qr";
                qrOption[1] = "QR";
                methodRows[2] = qrOption;
                String[] cardOption = new String[2];
                cardOption[0] = "card";
                cardOption[1] = "\u0e9a\u0eb1\u0e94";
                methodRows[3] = cardOption;
                String[][] methods = methodRows;
                ViewGroup methodRow = ViewFactory.createHorizontalRow(customersActivity);
                TextView[] methodViews = new TextView[methods.length];
                // Creates one chip per method; the shared methodViews array lets each chip's
                // listener restyle all chips when one is picked.
                for (int i = 0; i < methods.length; i += 1) {
                    TextView methodView = ViewFactory.createTextView(customersActivity, methods[i][1], 14f, -15195600, true);
                    methodView.setGravity(Gravity.CENTER);
                    methodView.setMinHeight(ViewFactory.dp(customersActivity, 44f));
                    methodViews[i] = methodView;
                    methodView.setOnClickListener(new OptionClickListener(customersActivity, selectedMethod, methods, i, methodViews));
                    int methodBackground;
                    // Only the first chip starts with the selected styling, consistent with the
                    // "cash" default above.
                    if (i == 0) {
                        methodBackground = -15195600;
                    } else {
                        methodBackground = -591879;
                    }
                    methodView.setBackground(ViewFactory.createRoundedBackground(methodBackground, ViewFactory.dp(customersActivity, 99f), 0, 0));
                    int methodTextColor;
                    if (i == 0) {
                        methodTextColor = -1;
                    } else {
                        methodTextColor = -15195600;
                    }
                    methodView.setTextColor(methodTextColor);
                    LinearLayout.LayoutParams methodParams = ViewFactory.createWeightParams(1f);
                    // Left margin is added from the second chip on so gaps appear only between
                    // chips.
                    if (i > 0) {
                        methodParams.leftMargin = ViewFactory.dp(customersActivity, 6f);
                    }
                    methodRow.addView(methodView, methodParams);
                }
                paymentLayout.addView(methodRow, ViewFactory.createMarginParams(customersActivity, -1, -2, 12));
                JSONArray accounts = customerConfig.optJSONArray("accounts");
                String[] selectedAccount = new String[1];
                // Stays null when the customer config has no accounts, so the save listener gets
                // no account in that case.
                selectedAccount[0] = null;
                if (accounts != null && accounts.length() > 0) {
                    paymentLayout.addView(ViewFactory.createTextView(customersActivity, "\u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0e9a\u0eb1\u0e99\u0e8a\u0eb5", 12f, -10984332, true), ViewFactory.createMarginParams(customersActivity, -2, -2, 14));
                    ViewGroup accountList = ViewFactory.createVerticalLayout(customersActivity);
                    // One extra slot beyond the accounts for a final row with no account object
                    // behind it.
                    TextView[] accountViews = new TextView[(accounts.length() + 1)];
                    int i = 0;
                    // Uses <= so the loop runs accounts.length() + 1 times; on the last pass
                    // account is null and the row gets the fixed no-account label.
                    while (i <= accounts.length()) {
                        JSONObject account;
                        if (i < accounts.length()) {
                            account = accounts.optJSONObject(i);
                        } else {
                            account = null;
                        }
                        // The last argument is true only for the first row, styling it differently
                        // as the initial choice.
                        TextView accountView = ViewFactory.createTextView(customersActivity, account == null ? "\u0e9a\u0ecd\u0ec8\u0ea5\u0ebb\u0e87\u0e9a\u0eb1\u0e99\u0e8a\u0eb5" : account.optString("name"), 14f, -15195600, i == 0);
                        accountView.setPadding(ViewFactory.dp(customersActivity, 14f), ViewFactory.dp(customersActivity, 10f), ViewFactory.dp(customersActivity, 14f), ViewFactory.dp(customersActivity, 10f));
                        accountViews[i] = accountView;
                        // Each row's listener gets the shared account holder, its own account
                        // (null for the extra row) and all rows so it can update the selection.
                        accountView.setOnClickListener(new OptionClickListener(customersActivity, selectedAccount, account, accountViews, i, 1));
                        int accountBackground;
                        if (i == 0) {
                            accountBackground = ViewFactory.colorForIndex(3);
                        } else {
                            accountBackground = -591879;
                        }
                        accountView.setBackground(ViewFactory.createRoundedBackground(accountBackground, ViewFactory.dp(customersActivity, 14f), 0, 0));
                        accountList.addView(accountView, ViewFactory.createMarginParams(customersActivity, -1, -2, i == 0 ? 0 : 6));
                        i += 1;
                    }
                    // Defaults the selection to the first account's id, matching the highlighted
                    // first row.
                    selectedAccount[0] = accounts.optJSONObject(0).optString("id");
                    paymentLayout.addView(accountList, ViewFactory.createMarginParams(customersActivity, -1, -2, 6));
                }
                Button saveButton = ViewFactory.createSecondaryButton(customersActivity, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e81\u0eb2\u0e99\u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99");
                paymentLayout.addView(saveButton, ViewFactory.createMarginParams(customersActivity, -1, ViewFactory.dp(customersActivity, 52f), 18));
                View cancelButton = ViewFactory.createPrimaryButton(customersActivity, "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81");
                cancelButton.setOnClickListener(new DialogDismissListener(paymentDialog, 0));
                paymentLayout.addView(cancelButton, ViewFactory.createMarginParams(customersActivity, -1, ViewFactory.dp(customersActivity, 48f), 8));
                // Wired last, after the amount field, method holder and account holder all exist,
                // since the save listener reads all of them.
                saveButton.setOnClickListener(new ConfirmPaymentListener(balance, paymentDialog, saveButton, amountInput, customersActivity, customer, selectedMethod, selectedAccount));
                // Wrapping in a ScrollView keeps the save and cancel buttons reachable when many
                // accounts make the form taller than the screen.
                ScrollView paymentScroll = new ScrollView(customersActivity);
                paymentScroll.addView(paymentLayout);
                paymentDialog.setContentView(paymentScroll);
                Window paymentWindow = paymentDialog.getWindow();
                if (paymentWindow != null) {
                    // Color 0 makes the window background transparent so only the rounded layout
                    // background shows.
                    paymentWindow.setBackgroundDrawable(new ColorDrawable(0));
                    // Width is 92% of the screen, truncated; on a 1080 px wide screen that is 993
                    // px, with height wrapping the content.
                    paymentWindow.setLayout((int) (customersActivity.getResources().getDisplayMetrics().widthPixels * 0.92), -2);
                }
                paymentDialog.show();
                return;
            case 1:
                // PIN keypad key: the first element of the boolean array is a lock, and while it
                // is true taps are ignored.
                boolean[] inputLocked = (boolean[])target;
                EditText pinInput = (EditText)detail;
                String key = (String)extra;
                if (!inputLocked[index]) {
                    String current = pinInput.getText().toString();
                    // The key with this label empties the field.
                    if (key.equals("\u0ea5\u0ec9\u0eb2\u0e87")) {
                        current = "";
                        pinInput.setText(current);
                    } else if (key.equals("\u232b")) {
                        if (!current.isEmpty()) {
                            current = current.substring(0, current.length() - 1);
                            pinInput.setText(current);
                        }
                    } else if (current.length() < 6) {
                        current = current.concat(key);
                        pinInput.setText(current);
                    }
                    // Keeps the cursor at the end after every edit.
                    pinInput.setSelection(pinInput.length());
                }
                return;
            case 2:
                NativeRegisterActivity serveActivity = (NativeRegisterActivity)target;
                JSONObject servedOrder = (JSONObject)detail;
                JSONArray ticketIds = (JSONArray)extra;
                try {
                    // Sends a "served" operation with the order id and the chosen ticket ids; a
                    // missing id makes getString throw, which shows the failure message instead.
                    serveActivity.submitOrder(new JSONObject().put("op", "served").put("orderId", servedOrder.getString("id")).put("ticketIds", ticketIds));
                } catch (Exception e) {
                    serveActivity.showMessage("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94");
                }
                return;
            case 3:
                NativeRegisterActivity payActivity = (NativeRegisterActivity)target;
                JSONObject payRequest = (JSONObject)detail;
                Button payButton = (Button)extra;
                // Disabled before the thread starts so repeat taps cannot launch a second request;
                // this branch never re-enables it.
                payButton.setEnabled(false);
                new Thread(new PaymentRequestTask(payActivity, payRequest, payButton)).start();
                return;
            case 4:
                NativeRegisterActivity returnActivity = (NativeRegisterActivity)target;
                // Maps each order line key to its CheckBox; LinkedHashMap keeps insertion order,
                // so selected lines are collected in the order they were added.
                LinkedHashMap lineChecks = (LinkedHashMap)extra;
                JSONObject returnOrder = (JSONObject)detail;
                try {
                    JSONArray selectedLines = new JSONArray();
                    for (
                        Map.Entry lineEntry :
                        (Set<Map.Entry>)lineChecks.entrySet()
                    ) {
                        if (((CheckBox)lineEntry.getValue()).isChecked()) {
                            selectedLines.put(lineEntry.getKey());
                        }
                    }
                    // Runs the billing check before anything is built, so a rejected selection
                    // leaves the cart untouched and its exception message is shown.
                    returnActivity.ensureItemsNotBilled(returnOrder.getString("id"), selectedLines);
                    JSONObject returnPayload = ReturnOrderHelper.buildReturnPayload(selectedLines, returnOrder, returnActivity.config2);
                    // Stores the return payload in the offline store first, then copies its lines
                    // and context into the activity so showCart renders the same data.
                    returnActivity.offlineStore.setCart(returnPayload);
                    returnActivity.cartItems = returnPayload.getJSONArray("lines");
                    returnActivity.context = returnPayload.getJSONObject("context");
                    returnActivity.showCart();
                } catch (Exception returnError) {
                    returnActivity.showMessage(returnError.getMessage());
                }
                return;
            case 5:
                LinkedHashMap servedCounts = (LinkedHashMap)target;
                JSONObject servedItem = (JSONObject)detail;
                Runnable refreshServed = (Runnable)extra;
                // Adds one to the served count for this item's id; an absent entry counts as 0, so
                // the first tap stores 1.0.
                Double servedCount = (Double)servedCounts.get(servedItem.optString("id"));
                servedCounts.put(servedItem.optString("id"), ((servedCount == null) ? 0d : servedCount) + 1d);
                // The refresh runs after the map change so it draws the new count.
                refreshServed.run();
                return;
            case 6:
                NativeRegisterActivity mainActivity = (NativeRegisterActivity)target;
                JSONObject sourceOrder = (JSONObject)detail;
                JSONObject targetOrder = (JSONObject)extra;
                try {
                    // Both calls sit in the try so any failure from either shows its message and
                    // returns before the review screen is built.
                    mainActivity.checkMoveMerge(sourceOrder.getString("id"), targetOrder.getString("id"));
                    OrderActions.buildMergeCommand(mainActivity.currentStaff.getString("id"), NativeRegisterActivity.nowIsoString(), sourceOrder, targetOrder);
                } catch (Exception mergeError) {
                    mainActivity.showMessage(mergeError.getMessage());
                    return;
                }
                // Marks the current screen before building the review UI for a merge of source
                // into target.
                mainActivity.currentScreen = "merge-review";
                LinearLayout confirmWrap = ViewFactory.createVerticalLayout(mainActivity);
                // The header's back action is an ActivityRunnable of kind 9 given the source
                // order.
                confirmWrap.addView(mainActivity.createHeader("\u0e81\u0ea7\u0e94\u0e81\u0ec8\u0ead\u0e99\u0ea5\u0ea7\u0ea1\u0ec2\u0e95\u0eb0", (mainActivity.getTableName(sourceOrder.optString("tableId")) + " \u2192 " + mainActivity.getTableName(targetOrder.optString("tableId"))), new ActivityRunnable(mainActivity, sourceOrder, 9), "\u2039"));
                LinearLayout confirmContent = ViewFactory.createVerticalLayout(mainActivity);
                confirmContent.setPadding(ViewFactory.dp(mainActivity, 16f), ViewFactory.dp(mainActivity, 16f), ViewFactory.dp(mainActivity, 16f), ViewFactory.dp(mainActivity, 16f));
                // Renders two cards, source first (i == 0) and then target.
                for (int i : new int[]{0,1}) {
                    JSONObject order = (i == 0) ? sourceOrder : targetOrder;
                    ViewGroup orderCard = ViewFactory.createCard(mainActivity);
                    orderCard.addView(ViewFactory.createTextView(mainActivity, Errors.appendOptString(order, "number", new StringBuilder().append(mainActivity.getTableName(order.optString("tableId"))).append(" \u00b7 ")), 18f, -15195600, true));
                    JSONArray items = order.optJSONArray("items");
                    if (items != null) {
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject line = items.optJSONObject(j);
                            // Cancelled lines are left out of the review; other lines show
                            // quantity × name.
                            if (!"cancelled".equals(line.optString("status"))) {
                                orderCard.addView(ViewFactory.createTextView(mainActivity, NativeRegisterActivity.formatNumber(line.optDouble("qty")) + " \u00d7 " + line.optString("name"), 15f, -15195600, false), ViewFactory.createMarginParams(mainActivity, -1, -2, 8));
                            }
                        }
                    }
                    confirmContent.addView(orderCard, ViewFactory.createMarginParams(mainActivity, -1, -2, 12));
                }
                // Guest counts are summed, missing values counting as 0, for example 2 + 3 gives
                // 5.
                int totalGuests = sourceOrder.optInt("guests") + targetOrder.optInt("guests");
                confirmContent.addView(ViewFactory.createTextView(mainActivity, "\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2\u0ea5\u0ea7\u0ea1 " + totalGuests + " \u0e84\u0ebb\u0e99 \u00b7 \u0e84\u0eb4\u0e94\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0eb5\u0ec8 " + mainActivity.getTableName(targetOrder.optString("tableId")), 16f, -3665874, true), ViewFactory.createMarginParams(mainActivity, -1, -2, 20));
                ScrollView confirmScroll = new ScrollView(mainActivity);
                confirmScroll.addView(confirmContent);
                // The scroll area takes the remaining weight so the confirm button below stays on
                // screen.
                Errors.addWeighted(-1, 0, 1f, confirmWrap, confirmScroll);
                View mergeButton = ViewFactory.createSecondaryButton(mainActivity, "\u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99\u0ea5\u0ea7\u0ea1\u0ec2\u0e95\u0eb0");
                confirmWrap.addView(mergeButton, ViewFactory.createMarginParams(mainActivity, -1, ViewFactory.dp(mainActivity, 56f), 12));
                // The merge itself runs only when this button is pressed, through a
                // PosClickListener of kind 9 given both orders.
                mergeButton.setOnClickListener(new PosClickListener(mainActivity, mergeButton, sourceOrder, targetOrder, 9));
                mainActivity.showScreen(confirmWrap);
                return;
            case 7:
                OwnerActivity ownerActivity = (OwnerActivity)target;
                Dialog choiceDialog = (Dialog)detail;
                String choice = (String)extra;
                // Dismisses the choice dialog before applying the picked period.
                choiceDialog.dismiss();
                ownerActivity.selectPeriod(choice);
                return;
            case 8:
                // A scanned item was picked from a dialog; it is passed on as a one-item list to
                // the callback stored in the dialog state.
                Dialog scanDialog = (Dialog)target;
                DialogState scanState = (DialogState)extra;
                JSONObject scannedItem = (JSONObject)detail;
                scanDialog.dismiss();
                CartItemRenderer renderer = (CartItemRenderer)scanState.callback;
                ArrayList scannedItems = new ArrayList();
                try {
                    // Marks the item as scanned once; a failing put is ignored and the item is
                    // still passed on.
                    scannedItem.put("qtyScanned", 1);
                } catch (Exception e) {}
                scannedItems.add(scannedItem);
                // The second list passed to the renderer is empty.
                renderer.accept(scannedItems, new ArrayList<>());
                return;
            case 9:
                OwnerActivity photoActivity = (OwnerActivity)target;
                ImageView photoView = (ImageView)detail;
                LinearLayout photoContainer = (LinearLayout)extra;
                // A third option is added only when an image is already selected; otherwise the
                // array has exactly two entries.
                String[] photoOptions = new String[photoActivity.selectedImage != null ? 3 : 2];
                photoOptions[0] = "\u0e96\u0ec8\u0eb2\u0e8d\u0eae\u0eb9\u0e9a";
                photoOptions[1] = "\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0e88\u0eb2\u0e81\u0e84\u0eb1\u0e87\u0eae\u0eb9\u0e9a";
                if (photoActivity.selectedImage != null) {
                    photoOptions[2] = "\u0ea5\u0eb6\u0e9a\u0eae\u0eb9\u0e9a";
                }
                // The chosen option is handled by a BxgyFilter of kind 7 holding the image view
                // and its container.
                photoActivity.showChoiceDialog("\u0eae\u0eb9\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2", photoOptions, -1, new BxgyFilter(photoActivity, photoView, photoContainer, 7));
                return;
            case 10:
                OwnerActivity sendActivity = (OwnerActivity)target;
                String sendTarget = (String)detail;
                Runnable afterSend = (Runnable)extra;
                // The request body is an empty JSON object; the work runs on a new thread through
                // a PosUiTask of kind 12 with the "send" operation and the after-send callback.
                JSONObject sendBody = new JSONObject();
                new Thread(new PosUiTask(sendActivity, sendTarget, sendBody, "send", afterSend, 12)).start();
                return;
            case 11:
                OwnerActivity stockActivity = (OwnerActivity)target;
                JSONObject purchaseOrder = (JSONObject)detail;
                Runnable afterReceive = (Runnable)extra;
                // Builds a sheet for receiving stock against a purchase order, with one quantity
                // field per line that still has an open quantity.
                LinearLayout stockContent = ViewFactory.createVerticalLayout(stockActivity);
                stockContent.addView(ViewFactory.createTextView(stockActivity, Errors.appendOptString(purchaseOrder, "number", new StringBuilder("\u0eae\u0eb1\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 \u00b7 ")), 17f, -15195600, true));
                stockContent.addView(ViewFactory.createTextView(stockActivity, "\u0ec3\u0eaa\u0ec8\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0e97\u0eb5\u0ec8\u0ec4\u0e94\u0ec9\u0eae\u0eb1\u0e9a\u0ec1\u0e97\u0ec9 (0 = \u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb2) \u00b7 \u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0e97\u0eb1\u0e99\u0e97\u0eb5", 12f, -10984332, false), ViewFactory.createMarginParams(stockActivity, -2, -2, 4));
                ScrollView valueScroll = new ScrollView(stockActivity);
                ViewGroup lineContainer = ViewFactory.createVerticalLayout(stockActivity);
                valueScroll.addView(lineContainer);
                JSONArray orderLines = purchaseOrder.optJSONArray("lines");
                ArrayList receivedInputs = new ArrayList();
                boolean needsSerial = false;
                for (int i = 0; orderLines != null && i < orderLines.length(); i++) {
                    JSONObject stockItem = orderLines.optJSONObject(i);
                    // Skips lines whose open quantity is 0 or less; a missing "open" gives NaN,
                    // which fails the <= test, so such a line is still listed.
                    if (!(stockItem.optDouble("open") <= 0d)) {
                        // Any listed line marked tracked makes the sheet show the serial notice
                        // below.
                        if (stockItem.optBoolean("tracked")) {
                            needsSerial = true;
                        }
                        LinearLayout rowContent = ViewFactory.createHorizontalRow(stockActivity);
                        rowContent.setGravity(Gravity.CENTER_VERTICAL);
                        rowContent.setPadding(0, ViewFactory.dp(stockActivity, 8f), 0, ViewFactory.dp(stockActivity, 8f));
                        ViewGroup nameWrap = ViewFactory.createVerticalLayout(stockActivity);
                        TextView itemName = ViewFactory.createTextView(stockActivity, stockItem.optString("name"), 14f, -15195600, true);
                        itemName.setMaxLines(2);
                        nameWrap.addView(itemName);
                        nameWrap.addView(ViewFactory.createTextView(stockActivity, "\u0e84\u0ec9\u0eb2\u0e87 " + OwnerActivity.formatQuantity(stockItem.optDouble("open")), 12f, -10984332, false));
                        rowContent.addView(nameWrap, ViewFactory.createWeightParams(1f));
                        TextView receivedInput = stockActivity.createInputField("0");
                        // Each field is prefilled with the full open quantity, so receiving
                        // everything needs no typing.
                        receivedInput.setText(OwnerActivity.formatQuantity(stockItem.optDouble("open")));
                        rowContent.addView(receivedInput, new LinearLayout.LayoutParams(ViewFactory.dp(stockActivity, 88f), ViewFactory.dp(stockActivity, 44f)));
                        lineContainer.addView(rowContent);
                        // Each entry pairs the line id with its input field, in display order, for
                        // the receive button's handler.
                        receivedInputs.add(new Object[]{stockItem.optString("id"), receivedInput});
                    }
                }
                int viewportHeight = ViewFactory.dp(stockActivity, 360f);
                int rowEstimatedHeight = ViewFactory.dp(stockActivity, 64f);
                // Scroll height is the row count times 64 dp, at least one row and at most 360 dp:
                // 3 rows give 192 dp, 10 rows are capped at 360 dp, and 0 rows give 64 dp.
                stockContent.addView(valueScroll, ViewFactory.createMarginParams(stockActivity, -1, Math.min(viewportHeight, Math.max(1, receivedInputs.size()) * rowEstimatedHeight), 10));
                if (needsSerial) {
                    stockContent.addView(ViewFactory.createTextView(stockActivity, "\u0ea1\u0eb5\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0ea5\u0eca\u0ead\u0e94/serial \u2014 \u0eae\u0eb1\u0e9a\u0ec3\u0e99\u0eab\u0ebc\u0eb1\u0e87\u0e9a\u0ec9\u0eb2\u0e99\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0ec3\u0eaa\u0ec8\u0ec0\u0ea5\u0e81\u0ea5\u0eca\u0ead\u0e94", 12f, -4971722, false), ViewFactory.createMarginParams(stockActivity, -2, -2, 6));
                }
                TextView errorText = ViewFactory.createTextView(stockActivity, "", 13f, -4971722, false);
                // Hidden until needed; the view is handed to the receive handler below.
                errorText.setVisibility(View.GONE);
                stockContent.addView(errorText, ViewFactory.createMarginParams(stockActivity, -2, -2, 6));
                Button receiveButton = stockActivity.createButton("\u0eae\u0eb1\u0e9a\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0eaa\u0eb2\u0e87");
                stockContent.addView(receiveButton, ViewFactory.createMarginParams(stockActivity, -1, ViewFactory.dp(stockActivity, 52f), 12));
                // The sheet is shown before the button listener is set because the listener needs
                // the Dialog that showSheet returns.
                Dialog sheetDialog = stockActivity.showSheet(stockContent);
                receiveButton.setOnClickListener(new ClickHandler2(stockActivity, receivedInputs, receiveButton, errorText, purchaseOrder, sheetDialog, afterReceive));
                return;
            case 12:
                // Shows a report row's details in a dialog, one label and value per column.
                Context reportContext = (ReportsActivity)target;
                JSONArray columns = (JSONArray)detail;
                JSONArray values = (JSONArray)extra;
                int reportsFlag = ReportsActivity.NO_FLAGS;
                Dialog detailDialog = new Dialog(reportContext);
                detailDialog.requestWindowFeature(1);
                LinearLayout detailLayout = ViewFactory.createVerticalLayout(reportContext);
                detailLayout.setPadding(ViewFactory.dp(reportContext, 20f), ViewFactory.dp(reportContext, 18f), ViewFactory.dp(reportContext, 20f), ViewFactory.dp(reportContext, 14f));
                detailLayout.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(reportContext, 24f), 0, 0));
                int loopIndex;
                for (loopIndex = 0; loopIndex < columns.length(); loopIndex++) {
                    String cellValue = values.optString(loopIndex);
                    // Columns whose value is empty or missing are skipped, since optString gives
                    // "" for an absent index.
                    if (cellValue.isEmpty()) {
                        continue;
                    }
                    LinearLayout rowLayout = ViewFactory.createHorizontalRow(reportContext);
                    rowLayout.setPadding(0, ViewFactory.dp(reportContext, 8f), 0, ViewFactory.dp(reportContext, 8f));
                    rowLayout.addView(ViewFactory.createTextView(reportContext, columns.optJSONObject(loopIndex).optString("label"), 13f, -10984332, false), ViewFactory.createWeightParams(1f));
                    TextView valueView = ViewFactory.createTextView(reportContext, cellValue, 14f, -15195600, true);
                    valueView.setGravity(Gravity.END);
                    // Values get weight 1.3 against 1 for labels, so the value column is a little
                    // wider.
                    rowLayout.addView(valueView, ViewFactory.createWeightParams(1.3f));
                    detailLayout.addView(rowLayout);
                }
                View closeButton = ViewFactory.createPrimaryButton(reportContext, "\u0e9b\u0eb4\u0e94");
                closeButton.setOnClickListener(new DialogDismissListener(detailDialog, 7));
                detailLayout.addView(closeButton, ViewFactory.createMarginParams(reportContext, -1, ViewFactory.dp(reportContext, 46f), 12));
                ScrollView detailScroll = new ScrollView(reportContext);
                detailScroll.addView(detailLayout);
                detailDialog.setContentView(detailScroll);
                Window detailWindow = detailDialog.getWindow();
                if (detailWindow != null) {
                    detailWindow.setBackgroundDrawable(new ColorDrawable(0));
                    // Width is 90% of the screen, truncated, with height wrapping the content.
                    detailWindow.setLayout((int) ((double) reportContext.getResources().getDisplayMetrics().widthPixels * 0.9d), -2);
                }
                detailDialog.show();
                return;
            case 13:
                ReportsActivity reportsActivity = (ReportsActivity)target;
                String reportKey = (String)detail;
                String reportArg = (String)extra;
                int reportFlag = ReportsActivity.NO_FLAGS;
                // Loads the report for the key and argument captured when the listener was
                // created.
                reportsActivity.loadReport(reportKey, reportArg);
                return;
            case 14:
                StaffActivity staffActivity = (StaffActivity)target;
                String[] selectedValues = (String[])detail;
                Runnable refreshStaff = (Runnable)extra;
                int staffFlag = StaffActivity.initialValue;
                // Takes the first entry of the values array as the selected range, then refreshes.
                staffActivity.selectedRange = selectedValues[index];
                refreshStaff.run();
                return;
            default:
                // Kind 15 and any kind not matched above land here.
                VanActivity vanActivity = (VanActivity)target;
                JSONArray sales = (JSONArray)detail;
                String vanKey = (String)extra;
                // Switches the van screen to unload mode.
                vanActivity.mode = "unload";
                LinkedHashMap unloadQuantities = vanActivity.returnedQuantities;
                // Clears and refills the activity's own map in place, so holders of the same map
                // see the new quantities.
                unloadQuantities.clear();
                while (sales != null && index < sales.length()) {
                    JSONObject saleLine = sales.optJSONObject(index);
                    // Negative quantities are stored as 0; a missing qty gives NaN, and Math.max
                    // keeps NaN.
                    unloadQuantities.put(saleLine.optString("id"), Math.max(0d, saleLine.optDouble("qty")));
                    index += 1;
                }
                // Renders the unload screen once the map holds every sale line.
                vanActivity.renderUnload(vanKey, sales);
                return;
        }
    }
}
