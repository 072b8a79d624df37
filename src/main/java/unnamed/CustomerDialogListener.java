/*
 * Handles clicks on the buttons of a customer dialog in the register screen, with type choosing
 * the action. Every case dismisses the passed dialog before acting. Type 0 makes the customer the
 * sale context, then reprices and saves the draft. Type 1 switches customer and asks for
 * confirmation when the cart belongs to someone else. Types 2, 4 and 5 open a preorder, a return
 * screen or a photo capture, and type 3 builds a debt-collection dialog. Any other type closes the
 * stop through a location request.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomerDialogListener implements View.OnClickListener {
    /**
     * Type values are 0 assign, 1 switch, 2 preorder, 3 collect, 4 return and 5 photo. Negative
     * values or values of 6 and above reach the default branch.
     */
    public final int type;
    public final NativeRegisterActivity activity;
    public final Dialog dialog;
    public final JSONObject customer;

    public CustomerDialogListener(NativeRegisterActivity activity, Dialog dialog, JSONObject customer, int type) {
        this.type = type;
        this.activity = activity;
        this.dialog = dialog;
        this.customer = customer;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                NativeRegisterActivity activity = this.activity;
                this.dialog.dismiss();
                try {
                    JSONObject customer = this.customer;
                    // The credit object is built first because it is embedded in the new context
                    // and copied into vanStop. getString("id") throws when id is missing. A
                    // missing arBalance gives NaN, which org.json put rejects. Both of these
                    // errors end in the catch below.
                    JSONObject credit = new JSONObject()
                            .put("customerId", customer.getString("id"))
                            .put("name", customer.optString("name"))
                            .put("creditAllowed", customer.optBoolean("creditAllowed"))
                            .put("creditLimit", customer.isNull("creditLimit") ? JSONObject.NULL : customer.opt("creditLimit"))
                            .put("ar", customer.optDouble("arBalance"));
                    // This reads the old context, before its replacement further down. A previous
                    // customer order context therefore empties the cart items.
                    if (activity.context.has("customerOrderId")) {
                        activity.cartItems = new JSONArray();
                    }
                    JSONObject customerContext = new JSONObject()
                            .put("customerId", customer.getString("id"))
                            .put("customerName", customer.optString("name"))
                            .put("priceListId", customer.isNull("priceListId") ? JSONObject.NULL : customer.optString("priceListId"))
                            .put("memberTier", customer.isNull("memberTier") ? JSONObject.NULL : customer.optString("memberTier"))
                            .put("totalSpent", customer.optDouble("totalSpent", 0.0d))
                            .put("taxExempt", customer.optBoolean("taxExempt"))
                            .put("credit", credit);
                    // The context is replaced as a whole, so keys from the previous context,
                    // customerOrderId among them, are dropped.
                    activity.context = customerContext;
                    if (VanStore.hasVan(activity.config)) {
                        // The toString round trip makes a separate copy of credit, so adding
                        // routeId does not change the credit object inside the context.
                        activity.context.put("vanStop", new JSONObject(credit.toString()).put("routeId", ""));
                    }
                    // Repricing comes before persisting so that the saved draft carries the new
                    // customer's prices.
                    activity.repriceDraftLines();
                    activity.persistDraft();
                    if ("cart".equals(activity.currentScreen)) {
                        activity.showCart();
                    } else {
                        activity.renderScreen();
                    }
                    return;
                } catch (Exception e) {
                    activity.showMessage(e.getMessage());
                    return;
                }
            }
            case 1: {
                NativeRegisterActivity activity = this.activity;
                this.dialog.dismiss();
                // The same runnable either runs at once or is handed to the confirmation dialog.
                ActivityRunnable activityRunnable = new ActivityRunnable(activity, this.customer, 4);
                // The switch skips confirmation when the cart is empty, when no customer is set,
                // or when the customerId matches. For example, 3 cart items, current customer "A"
                // and tapped customer "B" lead to the alert.
                if (activity.cartItems.length() <= 0 || !activity.context.has("customerId") || this.customer.optString("customerId").equals(activity.context.optString("customerId"))) {
                    activityRunnable.run();
                    return;
                } else {
                    // The title appends the current customerName to a prefix and the message
                    // includes the new customer's name. activityRunnable is passed as the dialog's
                    // action.
                    ViewFactory.showDialog(activity, "alert", Errors.appendOptString(activity.context, "customerName", new StringBuilder("ກະຕ່າເປັນຂອງ ")), "ປ່ຽນເປັນ " + this.customer.optString("name") + "? (ລາຍການຍັງຢູ່ ລາຄາຄິດໃໝ່)", "ຍົກເລີກ", "ປ່ຽນ", activityRunnable);
                    return;
                }
            }
            case 2: {
                NativeRegisterActivity activity = this.activity;
                this.dialog.dismiss();
                // Draft lines are cleared and the counter is reset to 1 before the preorder screen
                // opens with an empty first argument.
                activity.cartLines.clear();
                activity.counter = 1;
                activity.showPreorder("", this.customer);
                return;
            }
            case 3: {
                this.dialog.dismiss();
                NativeRegisterActivity activity = this.activity;
                JSONObject shift = activity.offlineStore.getShift();
                // Collection is allowed when shifts are disabled, or when an open shift is not
                // marked closing. For example, shifts enabled with getShift() null leads to the
                // message below.
                if (!activity.shiftsEnabled() || (shift != null && !shift.optBoolean("closing"))) {
                    NativeRegisterActivity host = this.activity;
                    Dialog dialog = new Dialog(host);
                    // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before
                    // setContentView.
                    dialog.requestWindowFeature(1);
                    LinearLayout layout = ViewFactory.createVerticalLayout(host);
                    int dp = ViewFactory.dp(host, 20.0f);
                    layout.setPadding(dp, dp, dp, ViewFactory.dp(host, 14.0f));
                    // -1 is opaque white as an ARGB int.
                    layout.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(host, 22.0f), 0, 0));
                    layout.addView(ViewFactory.createTextView(host, "ເກັບໜີ້", 20.0f, -15195600, true));
                    layout.addView(ViewFactory.createTextView(host, this.customer.optString("name") + " · ຄ້າງ " + NativeRegisterActivity.formatAmount(this.customer.optDouble("ar")) + " ₭", 14.0f, -10984332, false), ViewFactory.createMarginParams(host, -1, -2, 4));
                    // 8194 is TYPE_CLASS_NUMBER combined with TYPE_NUMBER_FLAG_DECIMAL.
                    EditText amountInput = host.createInputField(8194, "0");
                    // The field is prefilled with the balance rounded to a whole number, for
                    // example 1500.6 becomes 1501. A missing "ar" gives NaN and Math.round yields
                    // 0.
                    amountInput.setText(String.valueOf(Math.round(this.customer.optDouble("ar"))));
                    amountInput.setGravity(Gravity.END);
                    amountInput.setTextSize(24.0f);
                    amountInput.setSelectAllOnFocus(true);
                    layout.addView(amountInput, ViewFactory.createMarginParams(host, -1, ViewFactory.dp(host, 56.0f), 12));
                    // Holds the currently selected payment method
                    String[] selectedMethod = {"cash"};
                    ViewGroup methodRow = ViewFactory.createHorizontalRow(host);
                    String[][] methods = {new String[]{"cash", "ເງິນສົດ"}, new String[]{"transfer", "ໂອນ"}, new String[]{"qr", "QR"}, new String[]{"cheque", "ເຊັກ"}};
                    // The array is shared with each listener while still filling, and it holds all
                    // four buttons by the time any click can occur.
                    Button[] methodButtons = new Button[4];
                    // Input type 1 is TYPE_CLASS_TEXT. The field starts hidden because cash is
                    // preselected.
                    EditText referenceInput = host.createInputField(1, "ເລກອ້າງອີງ / ເລກເຊັກ + ວັນທີ");
                    referenceInput.setVisibility(View.GONE);
                    for (int i = 0; i < 4; i++) {
                        Button methodButton = ViewFactory.createPrimaryButton(host, methods[i][1]);
                        methodButtons[i] = methodButton;
                        // Only index 0 starts with the highlighted colours, matching the initial
                        // selection.
                        methodButton.setTextColor(i == 0 ? -3665874 : -10984332);
                        methodButton.setBackground(ViewFactory.createRoundedBackground(i == 0 ? -3854 : -1, ViewFactory.dp(host, 8.0f), ViewFactory.dp(host, 1.0f), -1644309));
                        methodButton.setOnClickListener(new PaymentMethodListener(host, selectedMethod, methods, i, referenceInput, methodButtons));
                        // Zero width with weight 1 splits the row evenly among the four buttons.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewFactory.dp(host, 46.0f), 1.0f);
                        if (i > 0) {
                            layoutParams.leftMargin = ViewFactory.dp(host, 6.0f);
                        }
                        methodRow.addView(methodButton, layoutParams);
                    }
                    layout.addView(methodRow, ViewFactory.createMarginParams(host, -1, -2, 10));
                    layout.addView(referenceInput, ViewFactory.createMarginParams(host, -1, ViewFactory.dp(host, 48.0f), 8));
                    View saveButton = ViewFactory.createSecondaryButton(host, "ບັນທຶກການເກັບເງິນ");
                    layout.addView(saveButton, ViewFactory.createMarginParams(host, -1, ViewFactory.dp(host, 52.0f), 14));
                    // shift may be null here when shifts are disabled. The handler also gets the
                    // dialog so that it can close it.
                    saveButton.setOnClickListener(new ClickHandler2(host, amountInput, selectedMethod, referenceInput, this.customer, shift, dialog));
                    dialog.setContentView(layout);
                    Window window = dialog.getWindow();
                    // getWindow() can return null. The transparent background lets the rounded
                    // layout show, and -2 is WRAP_CONTENT height.
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setLayout(host.dialogWidth(), -2);
                    }
                    dialog.show();
                    return;
                }
                this.activity.showMessage("ເປີດກະກ່ອນ ຈຶ່ງເກັບໜີ້ໄດ້");
                return;
            }
            case 4: {
                NativeRegisterActivity activity = this.activity;
                this.dialog.dismiss();
                activity.showReturnScreen("", this.customer);
                return;
            }
            case 5: {
                NativeRegisterActivity activity = this.activity;
                this.dialog.dismiss();
                // The capture tag is "visit:" followed by customerId, for example "visit:C12".
                activity.capturePhoto("visit:" + this.customer.optString("customerId"));
                return;
            }
            default: {
                this.dialog.dismiss();
                this.activity.requestStopLocation("closed", null, null, null, null, this.customer);
                return;
            }
        }
    }
}
