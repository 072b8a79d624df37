/*
 * Runnable that recomputes the payment split from the bill principal and three loan inputs, then
 * updates the UI from the result. A shared one-element stopped flag lets its holder cancel pending
 * runs. The split's card and transfer amounts decide whether the confirmation box is shown and
 * whether reference numbers are needed. The status text shows the first case that applies. The
 * confirm button is enabled only when nothing is short, the box is checked where shown, and the
 * required references are filled.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;

/**
 * Checks the entered card/transfer amounts against the bill and updates the
 * status text, the confirmation box and the confirm button.
 */
public final class CalculationTask implements Runnable {
    public final boolean[] stopped;
    public final double principal;
    public final EditText[] loanInputs;
    public final CheckBox agreeBox;
    public final EditText[] paymentInputs;
    public final TextView resultView;
    public final Button confirmButton;

    public CalculationTask(
            boolean[] stopped,
            double principal,
            EditText[] loanInputs,
            CheckBox agreeBox,
            EditText[] paymentInputs,
            TextView resultView,
            Button confirmButton) {
        this.stopped = stopped;
        this.principal = principal;
        this.loanInputs = loanInputs;
        this.agreeBox = agreeBox;
        this.paymentInputs = paymentInputs;
        this.resultView = resultView;
        this.confirmButton = confirmButton;
    }

    @Override
    public final void run() {
        // Returns before touching any view once the shared flag is set, so a run that was queued
        // after stopping changes nothing.
        if (stopped[0]) return;
        try {
            LoanResult loanResult = MoneyMath.splitPayment(
                    principal,
                    NativeRegisterActivity.parseAmount(loanInputs[0].getText().toString()),
                    NativeRegisterActivity.parseAmount(loanInputs[1].getText().toString()),
                    NativeRegisterActivity.parseAmount(loanInputs[2].getText().toString()));
            double shortfall = loanResult.shortfall;
            // True when card plus transfer is positive; only then is the confirmation box shown
            // and required.
            boolean hasInterestOrFee = loanResult.transfer + loanResult.card > 0D;
            agreeBox.setVisibility(hasInterestOrFee ? View.VISIBLE : View.GONE);

            // A reference number is required for every non-zero card/transfer amount
            boolean paymentComplete = true;
            // The else-if stops at the first missing reference, since one miss is enough to make
            // the payment incomplete.
            if (loanResult.card != 0D && paymentInputs[0].getText().toString().trim().isEmpty()) {
                paymentComplete = false;
            } else if (loanResult.transfer != 0D && paymentInputs[1].getText().toString().trim().isEmpty()) {
                paymentComplete = false;
            }

            String status;
            // The order sets priority: a shortfall outranks a missing reference, which outranks an
            // unchecked box, and change is shown only when none of these apply.
            if (shortfall > 0D) {
                status = "ຍັງຂາດ " + NativeRegisterActivity.formatAmount(shortfall) + " ₭";
            } else if (hasInterestOrFee && !paymentComplete) {
                status = "ໃສ່ເລກອ້າງອີງການຊຳລະ";
            } else if (hasInterestOrFee && !agreeBox.isChecked()) {
                status = "ກວດວ່າໄດ້ຮັບເງິນ ແລ້ວໝາຍຢືນຢັນ";
            } else {
                status = "ເງິນທອນ " + NativeRegisterActivity.formatAmount(loanResult.change) + " ₭";
            }
            resultView.setText(status);
            resultView.setTextColor(shortfall > 0D ? Color.rgb(180, 35, 54) : Color.rgb(19, 118, 75));

            boolean ready = shortfall == 0D
                    && (!hasInterestOrFee || agreeBox.isChecked())
                    && paymentComplete;
            confirmButton.setEnabled(ready);
        } catch (Exception e) {
            resultView.setText("ຍອດບັດ/ໂອນຕ້ອງບໍ່ເກີນຍອດບິນ");
            resultView.setTextColor(Color.rgb(180, 35, 54));
            confirmButton.setEnabled(false);
        }
    }
}
