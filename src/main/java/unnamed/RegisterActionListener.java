/*
 * Handles the register's tap actions: a single click listener whose fixed `action` code picks one
 * branch, which acts on the `data` JSON object through the shared `NativeRegisterActivity`. Some
 * branches change activity state directly (cart lines, context, current screen). Others build a
 * dialog or screen and hand the input views to a further listener that does the saving, or start a
 * background thread. Branches for the survey and phone-call buttons are reached by creating new
 * instances of this class with codes 19 and 18. Any code outside 0–20 falls to the default branch,
 * which builds the goods-receiving count dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance is bound to one action code and one JSON record when it is created, so the same
 * class serves many buttons without keeping any state between clicks.
 */
public final class RegisterActionListener implements View.OnClickListener {

    public final NativeRegisterActivity activity;
    public final JSONObject data;
    public final int action;

    /**
     * The arguments are only stored. What `data` must contain depends on `action`: for example
     * `lines` for the default branch, `id` for codes 0, 4, 5 and 7, and `customerId` for codes 14
     * and 19.
     */
    public RegisterActionListener(final NativeRegisterActivity activity, final JSONObject data, final int action) {
        this.action = action;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(final View view) {
        // The arrow-form switch has no fall-through, and `default` runs only for codes that match
        // no case, wherever it is placed. Codes 10, 11 and 16 run the same branch, as do 9 and 13,
        // and 12 and 17.
        switch (action) {
            default -> {
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LinearLayout panel = ViewFactory.createVerticalLayout(activity);
                int pad = ViewFactory.dp(activity, 18);
                // The bottom padding is smaller than the other three sides. The white rounded
                // background drawn on the panel is what gives the dialog its visible shape,
                // because the window background is made transparent further down.
                panel.setPadding(pad, pad, pad, ViewFactory.dp(activity, 12));
                panel.setBackground(ViewFactory.createRoundedBackground(0xFFFFFFFF, ViewFactory.dp(activity, 22), 0, 0));
                panel.addView(ViewFactory.createTextView(activity, "ນັບຮັບເຄື່ອງ", 19, 0xFF182230, true));
                panel.addView(ViewFactory.createTextView(activity, "ແກ້ຈຳນວນຖ້າໄດ້ບໍ່ຄົບ — ສ່ວນຂາດຈະຄືນຍອດໃຫ້ສາງ", 12, 0xFF586474, false));
                JSONArray lines = data.optJSONArray("lines");
                final List<TextView> qtyInputs = new ArrayList<>();
                final List<String> variantIds = new ArrayList<>();
                // The `lines != null` test is part of the loop condition, so a record without a
                // `lines` array gives a dialog with only the title, the hint text and the confirm
                // button.
                for (int i = 0; lines != null && i < lines.length(); i += 1) {
                    JSONObject line = lines.optJSONObject(i);
                    // Use the approved quantity when present, otherwise the requested one
                    double requested = line.isNull("approved") ? line.optDouble("requested") : line.optDouble("approved");
                    // Lines with a zero or negative quantity get no row, and their variant ids are
                    // not collected either.
                    if (requested <= 0) {
                        continue;
                    }
                    JSONObject variant = activity.findVariant(line.optString("variantId"));
                    JSONObject product = activity.findProduct(variant.optString("productId"));
                    ViewGroup row = ViewFactory.createHorizontalRow(activity);
                    // The variant name is added after the product name only when it is non-empty,
                    // and the approved quantity is shown in brackets for comparison with the
                    // editable field.
                    row.addView(ViewFactory.createTextView(activity, product.optString("name") + (variant.optString("name").isEmpty() ? "" : Errors.appendField(variant, "name", new StringBuilder(" · "))) + " (ອະນຸມັດ " + NativeRegisterActivity.formatAmount(requested) + ")", 13, 0xFF182230, true), ViewFactory.createWeightParams(1));
                    TextView qty = activity.createInputField(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "0");
                    // The field is prefilled with the full quantity, with any commas from
                    // `formatAmount` removed so the text can be read back as a plain decimal. A
                    // line that arrives complete can be confirmed unchanged.
                    qty.setText(NativeRegisterActivity.formatAmount(requested).replace(",", ""));
                    qty.setGravity(Gravity.END);
                    row.addView(qty, new LinearLayout.LayoutParams(ViewFactory.dp(activity, 90), ViewFactory.dp(activity, 44)));
                    panel.addView(row, ViewFactory.createMarginParams(activity, -1, -2, 8));
                    // `qtyInputs` and `variantIds` are appended together, so index i in one list
                    // matches index i in the other. `RegisterClickHandler` depends on this pairing
                    // to tie each typed quantity to its variant.
                    qtyInputs.add(qty);
                    variantIds.add(line.optString("variantId"));
                }
                View confirm = ViewFactory.createSecondaryButton(activity, "ຢືນຢັນຮັບ");
                panel.addView(confirm, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 50), 14));
                // Mode 0 of `RegisterClickHandler` gets the input fields, the ids, the original
                // record and the dialog. The dialog is passed so it can be dismissed after
                // confirmation.
                confirm.setOnClickListener(new RegisterClickHandler(activity, qtyInputs, variantIds, data, dialog, 0));
                // The panel is wrapped in a `ScrollView` so long line lists stay reachable on
                // short screens.
                ScrollView scroll = new ScrollView(activity);
                scroll.addView(panel);
                dialog.setContentView(scroll);
                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window background removes the default dialog frame, leaving
                    // only the rounded panel visible. The height of -2 is `WRAP_CONTENT`, so the
                    // dialog is only as tall as its content.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setLayout(activity.dialogWidth(), -2);
                }
                dialog.show();
            }
            case 0 -> {
                try {
                    // Any exception, whether thrown by `resumeParkedCart` or by the missing
                    // `lines` lookup, leaves the current cart fields untouched and only shows a
                    // message.
                    JSONObject draft = activity.offlineStore.resumeParkedCart(data.optString("id"));
                    activity.cartItems = draft.getJSONArray("lines");
                    // A parked cart without a `context` object resumes with an empty one, so later
                    // code that reads `activity.context` never sees null from this path.
                    activity.context = draft.optJSONObject("context") == null ? new JSONObject() : draft.optJSONObject("context");
                    activity.showCart();
                } catch (final Exception ex) {
                    activity.showMessage("ຈັດການກະຕ່າປັດຈຸບັນກ່ອນ");
                }
            }
            case 1 -> {
                // Mode 7 of `ActivityRunnable` runs on a new background thread, keeping its work
                // off the UI thread.
                new Thread(new ActivityRunnable(activity, data, 7)).start();
            }
            case 2 -> {
                JSONObject checkedLine = data;
                LinkedHashMap cart = activity.cartLines;
                try {
                    JSONArray lines = new JSONArray();
                    // `cartLines` is a `LinkedHashMap` of variant id to quantity, so the payload
                    // lines keep the order in which items were added. An empty map sends an empty
                    // `lines` array.
                    for (Map.Entry entry : (Set<Map.Entry>) cart.entrySet()) {
                        lines.put(new JSONObject().put("variantId", entry.getKey()).put("qty", entry.getValue()));
                    }
                    // The date is today in the activity's time zone plus `counter` days, written
                    // as an ISO `yyyy-MM-dd` string. For example, a `counter` of 1 gives
                    // tomorrow's date.
                    activity.requestStopLocation("ordered", null, null, LocalDate.now(activity.timeZone).plusDays(activity.counter).toString(), lines, checkedLine);
                    // The cart is cleared and the route screen rebuilt only after
                    // `requestStopLocation` returns normally. If it throws, the cart lines are
                    // kept and the exception message is shown.
                    cart.clear();
                    activity.buildRouteScreen();
                } catch (final Exception ex) {
                    activity.showMessage(ex.getMessage());
                }
            }
            case 3 -> {
                activity.showPinScreen(data);
            }
            case 4 -> {
                // Opening an appointment replaces the cart, so it is refused while the current
                // cart has lines.
                if (activity.cartItems.length() > 0) {
                    activity.showMessage("ກະລຸນາພັກ ຫຼືຊຳລະບິນປັດຈຸບັນກ່ອນ");
                } else {
                    try {
                        JSONObject appt = data;
                        // The checkout is built before the duplicate checks. A build failure, or
                        // an appointment without an `id`, ends in the same catch block as the
                        // duplicate errors.
                        JSONObject built = AppointmentCheckoutBuilder.buildCheckout(appt, activity.config2);
                        String apptNumber = appt.getString("id");
                        // Refuse an appointment that already has a saved sale or a parked draft
                        JSONArray savedSales = activity.offlineStore.getHistory();
                        int j = 0;
                        boolean dup = false;
                        // A linear scan of the saved sales history. Every entry must hold a `sale`
                        // object, because `getJSONObject` throws when it is missing, and that also
                        // ends in the message path.
                        while (j < savedSales.length()) {
                            if (apptNumber.equals(savedSales.getJSONObject(j).getJSONObject("sale").optString("appointmentId"))) {
                                dup = true;
                                break;
                            }
                            j++;
                        }
                        if (dup) {
                            throw new IllegalStateException("ບິນນັດໝາຍນີ້ຖືກບັນທຶກແລ້ວ · ກວດໜ້າປະຫວັດ");
                        }
                        JSONArray pendingDrafts = activity.offlineStore.getParkedCarts();
                        // Parked carts are checked by the `appointmentId` inside each draft's
                        // context. Drafts without a context are skipped, so they never block the
                        // appointment.
                        for (int k = 0; k < pendingDrafts.length(); k++) {
                            JSONObject dctx = pendingDrafts.getJSONObject(k).getJSONObject("draft").optJSONObject("context");
                            if (dctx != null && apptNumber.equals(dctx.optString("appointmentId"))) {
                                throw new IllegalStateException("ມີບິນນັດໝາຍນີ້ໃນບິນທີ່ພັກໄວ້");
                            }
                        }
                        // The built cart is stored in the offline store before the in-memory cart
                        // and context are replaced. This runs only after both checks have passed,
                        // so a refused appointment changes nothing.
                        activity.offlineStore.setCart(built);
                        activity.cartItems = built.getJSONArray("lines");
                        activity.context = built.getJSONObject("context");
                        activity.showCart();
                    } catch (final Exception ex) {
                        activity.showMessage(ex.getMessage());
                    }
                }
            }
            case 5 -> {
                try {
                    // Mode `table` with status `free` releases the table. A missing `id` throws
                    // from `getString` and ends in the same failure message as a failed submit.
                    activity.submitOrder(new JSONObject().put("op", "table").put("tableId", data.getString("id")).put("status", "free"));
                } catch (final Exception ex) {
                    activity.showMessage("ບັນທຶກບໍ່ສຳເລັດ");
                }
            }
            case 6 -> {
                // Both permissions are required. Missing either one stops the flow before the cart
                // check.
                if (!activity.hasPermission("restaurant.pay") || !activity.hasPermission("pos.sell")) {
                    activity.showMessage("ບໍ່ມີສິດຊຳລະບິນໂຕະ");
                } else if (activity.cartItems.length() > 0) {
                    activity.showMessage("ພັກ ຫຼືຊຳລະກະຕ່າປັດຈຸບັນກ່ອນ");
                } else {
                    // `currentScreen` is set before the screen is shown, so code that reads it
                    // sees the selection screen as current. The header's back arrow is wired to
                    // `RegisterActivityTask` mode 24.
                    activity.currentScreen = "order-check";
                    LinearLayout panel = ViewFactory.createVerticalLayout(activity);
                    panel.addView(activity.createHeader("ເລືອກລາຍການຊຳລະ", data.optString("number"), new RegisterActivityTask(activity, 24), "‹"));
                    LinearLayout payList = ViewFactory.createVerticalLayout(activity);
                    payList.setPadding(ViewFactory.dp(activity, 16), ViewFactory.dp(activity, 16), ViewFactory.dp(activity, 16), ViewFactory.dp(activity, 16));
                    payList.addView(ViewFactory.createTextView(activity, "ເລືອກທັງໝົດເພື່ອຈ່າຍທັງໂຕະ ຫຼືເລືອກບາງລາຍການເພື່ອແຍກບິນ", 14, 0xFF586474, false));
                    Map<String, CheckBox> boxes = new LinkedHashMap<>();
                    JSONArray lines = data.optJSONArray("items");
                    for (int i = 0; lines != null && i < lines.length(); i += 1) {
                        JSONObject item = lines.optJSONObject(i);
                        // Cancelled items are left out of the payable list altogether.
                        if ("cancelled".equals(item.optString("status"))) {
                            continue;
                        }
                        // Items already settled in another sale are not offered again
                        if (!(item.isNull("saleId") || item.optString("saleId").isEmpty())) {
                            continue;
                        }
                        CheckBox box = new CheckBox(activity);
                        // Line total is the quantity times the per-unit price from
                        // `ModifierPricing`. For example, qty 2 at 15000 gives 30000, shown next
                        // to the item name.
                        double lineTotal = item.optDouble("qty") * ModifierPricing.computeLinePrice(item);
                        box.setText(NativeRegisterActivity.formatNumber(item.optDouble("qty")) + " × " + item.optString("name") + " · " + NativeRegisterActivity.formatAmount(lineTotal) + " ₭");
                        box.setTextSize(16);
                        box.setTextColor(0xFF182230);
                        // Every box starts checked, so confirming without changes pays the whole
                        // table. Unchecking some items splits the bill.
                        box.setChecked(true);
                        payList.addView(box, ViewFactory.createMarginParams(activity, -1, -2, 18));
                        // Boxes are keyed by item id in display order. Two items with the same id
                        // would leave only the later box in the map, even though both appear on
                        // screen.
                        boxes.put(item.optString("id"), box);
                    }
                    ScrollView scroll = new ScrollView(activity);
                    scroll.addView(payList);
                    // The scroll view is given weight 1 with zero height, so it fills the space
                    // left between the header and the confirm button. This keeps the button at the
                    // bottom.
                    Errors.addWeightedView(-1, 0, 1.0F, panel, scroll);
                    View confirm = ViewFactory.createSecondaryButton(activity, "ກວດບິນ ແລະຊຳລະ");
                    panel.addView(confirm, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 56), 12));
                    // `ActionClickListener` mode 4 receives the id-to-checkbox map and the table
                    // record, and works out which items are paid from the checked state.
                    confirm.setOnClickListener(new ActionClickListener(activity, boxes, data, 4));
                    activity.showScreen(panel);
                }
            }
            case 7 -> {
                try {
                    // Sends a `close` operation for the order id. Any failure, including a missing
                    // `id`, shows one fixed message.
                    activity.submitOrder(new JSONObject().put("op", "close").put("orderId", data.getString("id")));
                } catch (final Exception ex) {
                    activity.showMessage("ປິດໂຕະບໍ່ສຳເລັດ");
                }
            }
            case 8 -> {
                String tableId = data.optString("tableId");
                // `TaskRunner2` mode 3 runs on a background thread with the table id. The id is
                // read with `optString`, so a missing key passes an empty string.
                new Thread(new TaskRunner2(3, activity, tableId)).start();
            }
            case 9 -> {
                activity.showMergeTables(data);
            }
            case 10 -> {
                activity.checkPrinterAndPrint(data, false);
            }
            case 11 -> {
                activity.checkPrinterAndPrint(data, false);
            }
            case 12 -> {
                activity.showRefund(data);
            }
            case 13 -> {
                activity.showMergeTables(data);
            }
            case 14 -> {
                // The check-in time is saved only when today's entry for this customer has none
                // yet, so reopening the dialog keeps the first check-in.
                JSONObject fresh = activity.getDayEntry(data.optString("customerId"));
                if (!fresh.has("checkinAt")) {
                    activity.savePendingVisit(data.optString("customerId"), "checkinAt", NativeRegisterActivity.nowIsoString());
                }
                // This local shadows the field with the same object. The dialog code below
                // therefore reads the same as the other dialog-building branches.
                NativeRegisterActivity activity = this.activity;
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LinearLayout panel = ViewFactory.createVerticalLayout(activity);
                int pad = ViewFactory.dp(activity, 20);
                panel.setPadding(pad, pad, pad, ViewFactory.dp(activity, 14));
                panel.setBackground(ViewFactory.createRoundedBackground(0xFFFFFFFF, ViewFactory.dp(activity, 22), 0, 0));
                panel.addView(ViewFactory.createTextView(activity, data.optString("name"), 20, 0xFF182230, true));
                // The subtitle joins the phone and the address with a separator, and each part is
                // added only when non-empty. When there is no phone, the text starts with the
                // separator.
                String sub = (data.optString("phone").isEmpty() ? "" : data.optString("phone")) + (data.optString("address").isEmpty() ? "" : Errors.appendField(data, "address", new StringBuilder(" · ")));
                if (!sub.isEmpty()) {
                    panel.addView(ViewFactory.createTextView(activity, sub, 13, 0xFF586474, false), ViewFactory.createMarginParams(activity, -1, -2, 4));
                }
                // A positive receivable shows the outstanding debt in red. When `creditAllowed` is
                // false, a note that no further credit is allowed is appended.
                if (data.optDouble("ar") > 0) {
                    panel.addView(ViewFactory.createTextView(activity, "ໜີ້ຄ້າງ " + NativeRegisterActivity.formatAmount(data.optDouble("ar")) + " ₭" + (data.optBoolean("creditAllowed") ? "" : " · ບໍ່ອະນຸຍາດຕິດໜີ້ເພີ່ມ"), 14, 0xFFB42336, true), ViewFactory.createMarginParams(activity, -1, -2, 6));
                }
                // One delivery button is added for each configured order whose `customerId`
                // matches this customer. Each button passes that order and the customer to
                // `PosClickListener` mode 10.
                JSONArray orders = activity.config.optJSONArray("orders");
                for (int i = 0; orders != null && i < orders.length(); i += 1) {
                    JSONObject o = orders.optJSONObject(i);
                    if (data.optString("customerId").equals(o.optString("customerId"))) {
                        View b = ViewFactory.createSecondaryButton(activity, "📦 ສົ່ງອໍເດີ " + o.optString("number") + " · " + NativeRegisterActivity.formatAmount(o.optDouble("total")) + " ₭");
                        b.setOnClickListener(new PosClickListener(activity, dialog, o, data, 10));
                        panel.addView(b, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 50), 10));
                    }
                }
                // The customer buttons all use `CustomerDialogListener` and differ only by mode (1
                // to 6). Each one receives the dialog so it can close it.
                View later = ViewFactory.createSecondaryButton(activity, "ຂາຍ");
                later.setOnClickListener(new CustomerDialogListener(activity, dialog, data, 1));
                panel.addView(later, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 50), 10));
                Button sell = ViewFactory.createPrimaryButton(activity, "ສັ່ງລ່ວງໜ້າ");
                sell.setOnClickListener(new CustomerDialogListener(activity, dialog, data, 2));
                panel.addView(sell, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 48), 8));
                // The debt-collection button appears only under the same positive-receivable
                // condition as the debt line above.
                if (data.optDouble("ar") > 0) {
                    Button collect = ViewFactory.createPrimaryButton(activity, "ເກັບໜີ້");
                    collect.setOnClickListener(new CustomerDialogListener(activity, dialog, data, 3));
                    panel.addView(collect, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 48), 8));
                }
                Button survey = ViewFactory.createPrimaryButton(activity, "ຄືນເຄື່ອງເສຍ / ໝົດອາຍຸ");
                survey.setOnClickListener(new CustomerDialogListener(activity, dialog, data, 4));
                panel.addView(survey, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 48), 8));
                ViewGroup dropRow = ViewFactory.createHorizontalRow(activity);
                // Today's entry is read again after the possible check-in save. Its `photoFile`
                // and `survey` keys choose the photo and survey button labels, marking work
                // already done.
                JSONObject freshCust = activity.getDayEntry(data.optString("customerId"));
                Button photoBtn = ViewFactory.createPrimaryButton(activity, freshCust.has("photoFile") ? "📷 ມີຮູບແລ້ວ" : "📷 ຖ່າຍຮູບຊັ້ນວາງ");
                photoBtn.setTextSize(13);
                photoBtn.setOnClickListener(new CustomerDialogListener(activity, dialog, data, 5));
                dropRow.addView(photoBtn, new LinearLayout.LayoutParams(0, ViewFactory.dp(activity, 46), 1));
                JSONArray surveyQs = activity.config.optJSONArray("survey");
                // The survey button is shown only when questions are configured. It opens action
                // 19 in a new listener, and its label shows the question count until a survey is
                // saved.
                if (surveyQs != null && surveyQs.length() > 0) {
                    Button surveyBtn = ViewFactory.createPrimaryButton(activity, freshCust.has("survey") ? "📝 ສຳຫຼວດແລ້ວ" : "📝 ສຳຫຼວດ (" + surveyQs.length() + ")");
                    surveyBtn.setTextSize(13);
                    surveyBtn.setOnClickListener(new RegisterActionListener(activity, data, 19));
                    LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(0, ViewFactory.dp(activity, 46), 1);
                    sp.leftMargin = ViewFactory.dp(activity, 8);
                    dropRow.addView(surveyBtn, sp);
                }
                panel.addView(dropRow, ViewFactory.createMarginParams(activity, -1, -2, 8));
                LinearLayout reasonBox = ViewFactory.createVerticalLayout(activity);
                // The reason chips start hidden. Each chip sends its reason text to
                // `PosClickListener` with this customer, and the "not buying" button's
                // `HideViewListener` (mode 2) is given this box.
                reasonBox.setVisibility(View.GONE);
                JSONArray reasons = activity.config.optJSONArray("reasons");
                for (int i = 0; reasons != null && i < reasons.length(); i += 1) {
                    String reason = reasons.optString(i);
                    Button chip = ViewFactory.createPrimaryButton(activity, reason);
                    chip.setTextSize(13);
                    chip.setOnClickListener(new PosClickListener(activity, dialog, data, reason));
                    reasonBox.addView(chip, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 44), 6));
                }
                ViewGroup actionRow = ViewFactory.createHorizontalRow(activity);
                Button notInterested = ViewFactory.createPrimaryButton(activity, "ບໍ່ຊື້…");
                notInterested.setOnClickListener(new HideViewListener(reasonBox, 2));
                actionRow.addView(notInterested, new LinearLayout.LayoutParams(0, ViewFactory.dp(activity, 48), 1));
                Button dropBtn = ViewFactory.createPrimaryButton(activity, "ຮ້ານປິດ");
                dropBtn.setOnClickListener(new CustomerDialogListener(activity, dialog, data, 6));
                LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(0, ViewFactory.dp(activity, 48), 1);
                dp.leftMargin = ViewFactory.dp(activity, 8);
                actionRow.addView(dropBtn, dp);
                panel.addView(actionRow, ViewFactory.createMarginParams(activity, -1, -2, 8));
                // The reason box is added after the action row, so when it is shown it appears
                // directly under the buttons.
                panel.addView(reasonBox, ViewFactory.createMarginParams(activity, -1, -2, 4));
                // The call button appears only when a phone number is present, and taps are routed
                // to action 18.
                if (!data.optString("phone").isEmpty()) {
                    Button call = ViewFactory.createPrimaryButton(activity, "ໂທ " + data.optString("phone"));
                    call.setBackground(null);
                    call.setTextColor(0xFFC8102E);
                    call.setOnClickListener(new RegisterActionListener(activity, data, 18));
                    panel.addView(call, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 44), 6));
                }
                ScrollView scroll = new ScrollView(activity);
                scroll.addView(panel);
                dialog.setContentView(scroll);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setLayout(activity.dialogWidth(), -2);
                }
                dialog.show();
            }
            case 15 -> {
                try {
                    JSONObject rsale = RefundUtils.buildRefundSale(data);
                    activity.checkPrinterAndPrint(rsale, false);
                } catch (final Exception ex) {
                    activity.showMessage(ex.getMessage());
                }
            }
            case 16 -> {
                activity.checkPrinterAndPrint(data, false);
            }
            case 17 -> {
                activity.showRefund(data);
            }
            case 18 -> {
                // Every character except digits and `+` is stripped before building the `tel:`
                // URI. For example, "(12) 34-5" becomes "12345". `ACTION_DIAL` opens the dialer
                // with the number filled in but does not place the call.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.optString("phone").replaceAll("[^0-9+]", ""))));
            }
            case 19 -> {
                NativeRegisterActivity activity = this.activity;
                JSONArray questions = activity.config.optJSONArray("survey");
                // With no `survey` array configured, the tap does nothing.
                if (questions != null) {
                    String customerId = data.optString("customerId");
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LinearLayout panel = ViewFactory.createVerticalLayout(activity);
                    int pad = ViewFactory.dp(activity, 18);
                    panel.setPadding(pad, pad, pad, ViewFactory.dp(activity, 12));
                    panel.setBackground(ViewFactory.createRoundedBackground(0xFFFFFFFF, ViewFactory.dp(activity, 22), 0, 0));
                    panel.addView(ViewFactory.createTextView(activity, Errors.appendField(data, "name", new StringBuilder("ສຳຫຼວດ · ")), 18, 0xFF182230, true));
                    // Previous answers come from today's entry for the customer, and are used to
                    // prefill the form when the survey is opened again.
                    JSONObject previous = activity.getDayEntry(customerId).optJSONObject("survey");
                    // Question labels map to their input views, in question order. Two questions
                    // with the same label would keep only the later view.
                    Map<String, Object> fields = new java.util.LinkedHashMap<>();
                    for (int i = 0; i < questions.length(); i += 1) {
                        JSONObject q = questions.optJSONObject(i);
                        String label = q.optString("label");
                        panel.addView(ViewFactory.createTextView(activity, label, 14, 0xFF182230, true), ViewFactory.createMarginParams(activity, -1, -2, 10));
                        // `number` questions get a decimal input field. Every other type,
                        // including a missing type, is treated as a yes/no switch.
                        if ("number".equals(q.optString("type"))) {
                            TextView input = activity.createInputField(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "0");
                            if (previous != null && previous.has(label)) {
                                input.setText(previous.optString(label));
                            }
                            panel.addView(input, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 44), 4));
                            fields.put(label, input);
                        } else {
                            Switch toggle = new Switch(activity);
                            toggle.setText("ມີ / ແມ່ນ");
                            // The switch starts on only when a previous answer exists and is true.
                            // A missing or non-boolean answer leaves it off.
                            toggle.setChecked(previous != null && previous.optBoolean(label));
                            panel.addView(toggle, ViewFactory.createMarginParams(activity, -1, -2, 4));
                            fields.put(label, toggle);
                        }
                    }
                    View save = ViewFactory.createSecondaryButton(activity, "ບັນທຶກ");
                    panel.addView(save, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 50), 14));
                    // `PosClickListener` mode 2 reads the label-to-view map when saving, and
                    // stores the answers under this customer id.
                    save.setOnClickListener(new PosClickListener(activity, fields, customerId, dialog, 2));
                    ScrollView scroll = new ScrollView(activity);
                    scroll.addView(panel);
                    dialog.setContentView(scroll);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setLayout(activity.dialogWidth(), -2);
                    }
                    dialog.show();
                }
            }
            case 20 -> {
                // Products marked `openPrice` need a price set first, so they are never added from
                // this branch.
                if (data.optBoolean("openPrice")) {
                    activity.showMessage("ສິນຄ້ານີ້ຕ້ອງກຳນົດລາຄາກ່ອນຂາຍ");
                } else {
                    String productId = data.optString("id");
                    List<JSONObject> activeVariants = new ArrayList<>();
                    // Variants are found by scanning the `variants` array in `config2` for entries
                    // whose `productId` equals this product's id.
                    JSONArray catalog = activity.config2.optJSONArray("variants");
                    if (catalog != null) {
                        for (int i = 0; i < catalog.length(); i += 1) {
                            JSONObject v = catalog.optJSONObject(i);
                            if (v.optString("productId").equals(productId)) {
                                activeVariants.add(v);
                            }
                        }
                    }
                    // No matching variant adds nothing and shows nothing. Exactly one variant is
                    // added straight to the cart without a picker.
                    if (activeVariants.size() <= 1) {
                        if (!activeVariants.isEmpty()) {
                            activity.addToCart(data, activeVariants.get(0));
                        }
                    } else {
                        String[] labels = new String[activeVariants.size()];
                        for (int vi = 0; vi < activeVariants.size(); vi += 1) {
                            JSONObject v = activeVariants.get(vi);
                            // Variants without a name fall back to the product name, followed by
                            // the variant's own price.
                            labels[vi] = (v.optString("name").isEmpty() ? data.optString("name") : v.optString("name")) + "  ·  " + NativeRegisterActivity.formatAmount(v.optDouble("price")) + " ₭";
                        }
                        new AlertDialog.Builder(activity)
                                .setTitle("ເລືອກຮູບແບບ")
                                .setItems(labels, new VariantPickListener(activity, data, activeVariants, 2))
                                .setNegativeButton("ຍົກເລີກ", null)
                                .show();
                    }
                }
            }
        }
    }
}
