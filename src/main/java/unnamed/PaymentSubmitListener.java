/*
 * Handles the pay button for a sale whose due amount is fixed at construction. A click reads the
 * cash, card and transfer inputs and splits them with MoneyMath.splitPayment. It stops without a
 * message if the split leaves a shortfall, if card or transfer money is present but the credit
 * checkbox is unchecked, or if a used card or transfer line has no reference. Otherwise it builds
 * one payment object per positive method, plus one for any deposit, and attaches them to the
 * activity's sale JSON before handing that to checkout. The activity's busy flag and the button's
 * enabled state are set together before checkout and restored together on any exception.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** The pay button's onClick: validate the split between cash, card and transfer, then
 *  build the payments[] JSONArray and submit the sale. */
public final class PaymentSubmitListener implements View.OnClickListener {
    public final double total;
    public final NativeRegisterActivity activity;
    /**
     * Ordered cash, card, transfer, matching the argument order of splitPayment.
     */
    public final EditText[] amountInputs;
    public final CheckBox creditCheckbox;
    /**
     * Reference fields for card and transfer only, so index 0 is card and index 1 is transfer, one
     * less than the method index used when building payments.
     */
    public final EditText[] methodInputs;
    public final Button submitButton;
    public final double depositAmount;

    public PaymentSubmitListener(NativeRegisterActivity activity, double total, EditText[] amountInputs, CheckBox creditCheckbox, EditText[] methodInputs, double depositAmount, Button submitButton) {
        this.activity = activity;
        this.total = total;
        this.amountInputs = amountInputs;
        this.creditCheckbox = creditCheckbox;
        this.methodInputs = methodInputs;
        this.depositAmount = depositAmount;
        this.submitButton = submitButton;
    }

    @Override
    public void onClick(View view) {
        NativeRegisterActivity registerActivity = this.activity;
        double amountDue = this.total;
        // While busy is set, clicks do nothing; only the catch below clears it here, so after a
        // successful hand-off it stays set for checkout to manage.
        if (!registerActivity.busy) {
        try {
            LoanResult split = MoneyMath.splitPayment(
                    amountDue,
                    NativeRegisterActivity.parseAmount(this.amountInputs[0].getText().toString()),
                    NativeRegisterActivity.parseAmount(this.amountInputs[1].getText().toString()),
                    NativeRegisterActivity.parseAmount(this.amountInputs[2].getText().toString()));
            double change = split.change;
            // Any non-zero shortfall, whatever its sign, aborts the submit silently.
            if (split.shortfall != 0.0) {
                return;
            }
            // Card and transfer count as credit and need the checkbox ticked before anything is
            // submitted.
            boolean hasCredit = split.card + split.transfer > 0.0;
            if (hasCredit && !this.creditCheckbox.isChecked()) {
                return;
            }
            JSONArray payments = new JSONArray();
            String[] methods = {"cash", "card", "transfer"};
            double[] amounts = {split.cash, split.card, split.transfer};
            for (int i = 0; i < 3; i++) {
                double amt = amounts[i];
                if (amt > 0.0) {
                    // Cash never takes a reference; for card (i = 1) the reference comes from
                    // methodInputs[0], for transfer (i = 2) from methodInputs[1].
                    String ref = i == 0 ? "" : this.methodInputs[i - 1].getText().toString().trim();
                    if (i > 0 && ref.isEmpty()) {
                        return;
                    }
                    // Only the cash entry carries tendered and change; card and transfer get null
                    // tendered and zero change, all in LAK at rate 1.
                    payments.put(new JSONObject()
                            .put("id", NativeRegisterActivity.randomId())
                            .put("method", methods[i])
                            .put("currency", "LAK")
                            .put("rate", 1)
                            .put("amount", amt)
                            .put("amountBase", amt)
                            .put("tendered", (i == 0) ? split.tendered : JSONObject.NULL)
                            .put("changeBase", i == 0 ? change : 0.0)
                            .put("reference", (ref == null || ref.isEmpty()) ? JSONObject.NULL : ref)
                            .put("cardLast4", JSONObject.NULL));
                }
            }
            // A positive deposit adds its own entry: method deposit with the order number as
            // reference when customerOrderId is present, otherwise store_credit with
            // appointmentId.
            if (this.depositAmount > 0.0) {
                payments.put(new JSONObject()
                        .put("id", NativeRegisterActivity.randomId())
                        .put("method", registerActivity.context.has("customerOrderId") ? "deposit" : "store_credit")
                        .put("currency", "LAK")
                        .put("rate", 1)
                        .put("amount", this.depositAmount)
                        .put("amountBase", this.depositAmount)
                        .put("tendered", JSONObject.NULL)
                        .put("changeBase", 0)
                        .put("reference", this.activity.context.optString(registerActivity.context.has("customerOrderId") ? "customerOrderNumber" : "appointmentId"))
                        .put("cardLast4", JSONObject.NULL));
            }
            // Busy and the disabled button are set before building the sale, so a failure in
            // buildSaleJson, put or checkout falls into the catch, which undoes both.
            registerActivity.busy = true;
            this.submitButton.setEnabled(false);
            // The amount passed is the register total plus change; for example a total of 100000
            // with change 20000 passes 120000.
            JSONObject sale = registerActivity.buildSaleJson(registerActivity.buildTotals().total + change);
            sale.put("payments", payments).put("changeTotal", change);
            registerActivity.checkout(sale, this.submitButton);
        } catch (Exception e) {
            // Also reached by a JSON error before busy was set, in which case clearing busy and
            // re-enabling the button leave them as they were.
            registerActivity.busy = false;
            registerActivity.showMessage("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u00b7 " + e.getMessage());
            this.submitButton.setEnabled(true);
        }
        return;
        }
    }
}
