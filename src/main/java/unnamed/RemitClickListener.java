package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.VanActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * One click listener, a role per constructor; kind names the role.
 * 0: a credit sale over the customer's limit: another staff member who may manage customers (or
 *    an owner) approves it with their PIN; then the usual "sell on credit?" confirmation follows
 *    (ClickHandler kind 2). As the approver callback this object gets the approver.
 * 1: "save" of the van return screen: the return is queued (NativeRegisterActivity.submitReturn).
 *    A cash payout by a cashier without the refund permission first needs an approver who has it,
 *    whose id is recorded as approvedBy.
 * 2: "receive remittance" of a van on the van screen: a dialog for the counted cash (prefilled
 *    with the recorded count, else the expected amount) and a note; saving goes through
 *    RegisterClickHandler kind 6 and VanAmountTask.
 */
public final class RemitClickListener implements View.OnClickListener, Consumer {
    public final int kind;
    public final Object activity;
    public final double amount;
    // kind 0: the credit terms; kind 1: the van stop's customer; kind 2: the remit record or null.
    public final JSONObject record;
    // kind 0: the pressed button, kept for the confirmation after approval.
    public Button pressed;

    public RemitClickListener(Object activity, double amount, JSONObject record, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.amount = amount;
        this.record = record;
    }

    public RemitClickListener(NativeRegisterActivity activity, JSONObject customer, double total) {
        this.kind = 1;
        this.activity = activity;
        this.amount = total;
        this.record = customer;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                NativeRegisterActivity register = (NativeRegisterActivity) activity;
                pressed = (Button) view;
                // "Approve credit over the limit"
                register.showPermissionApprovers("customers.manage",
                        "\u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94\u0e95\u0eb4\u0e94\u0edc\u0eb5\u0ec9\u0ec0\u0e81\u0eb5\u0e99\u0ea7\u0ebb\u0e87\u0ec0\u0e87\u0eb4\u0e99",
                        register.context.optString("customerName") + " \u00b7 " + NativeRegisterActivity.formatAmount(amount) + " \u20ad",
                        this);
                return;
            }
            case 1: {
                NativeRegisterActivity register = (NativeRegisterActivity) activity;
                if ("cash".equals(register.defaultPayment) && !register.hasPermission("pos.refund")) {
                    // "Approve cash refund"
                    register.showPermissionApprovers("pos.refund",
                            "\u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94\u0e84\u0eb7\u0e99\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94",
                            record.optString("name") + " \u00b7 " + NativeRegisterActivity.formatAmount(amount) + " \u20ad",
                            this);
                    return;
                }
                register.submitReturn(record, amount, null);
                return;
            }
            case 2: {
                showRemitDialog((VanActivity) activity);
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    /** The approver picked and confirmed by PIN (kinds 0 and 1). */
    @Override
    public final void accept(Object approver) {
        NativeRegisterActivity register = (NativeRegisterActivity) activity;
        switch (kind) {
            case 0:
                new ClickHandler(register, amount, record, pressed).onClick(pressed);
                return;
            case 1:
                register.submitReturn(record, amount, ((JSONObject) approver).optString("id"));
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    private void showRemitDialog(VanActivity van) {
        Dialog dialog = new Dialog(van);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = ViewFactory.createVerticalLayout(van);
        root.setPadding(ViewFactory.dp(van, 20f), ViewFactory.dp(van, 20f), ViewFactory.dp(van, 20f), ViewFactory.dp(van, 16f));
        root.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(van, 24f), 0, 0));
        // "Receive remittance" and "expected <amount> ₭"
        root.addView(ViewFactory.createTextView(van, "\u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0ec8\u0e87", 20f, -15195600, true));
        root.addView(ViewFactory.createTextView(van, "\u0e84\u0eb2\u0e94\u0ea7\u0ec8\u0eb2 " + ViewFactory.formatInteger(amount) + " \u20ad", 13f, -10984332, false),
                ViewFactory.createMarginParams(van, -2, -2, 4));
        EditText amountField = new EditText(van);
        // 8194: number with decimals.
        amountField.setInputType(8194);
        double counted = record == null ? amount : record.optDouble("counted", amount);
        amountField.setText(counted == Math.rint(counted) ? String.valueOf((long) counted) : String.valueOf(counted));
        amountField.setSelectAllOnFocus(true);
        root.addView(amountField, ViewFactory.createMarginParams(van, -1, ViewFactory.dp(van, 56f), 14));
        EditText noteField = new EditText(van);
        noteField.setInputType(1);
        // "Note"
        noteField.setHint("\u0edd\u0eb2\u0e8d\u0ec0\u0eab\u0e94");
        root.addView(noteField, ViewFactory.createMarginParams(van, -1, ViewFactory.dp(van, 52f), 8));
        // "Save"
        Button save = ViewFactory.createSecondaryButton(van, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81");
        root.addView(save, ViewFactory.createMarginParams(van, -1, ViewFactory.dp(van, 52f), 16));
        // "Cancel"
        View cancel = ViewFactory.createPrimaryButton(van, "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81");
        cancel.setOnClickListener(new DialogDismissListener(dialog, 0));
        root.addView(cancel, ViewFactory.createMarginParams(van, -1, ViewFactory.dp(van, 48f), 8));
        save.setOnClickListener(new RegisterClickHandler(van, amountField, save, noteField, dialog, 6));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout((int) (van.getResources().getDisplayMetrics().widthPixels * 0.92), -2);
        }
        dialog.show();
    }
}
