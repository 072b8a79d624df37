/*
 * Click listener that writes the receivable amount, formatted by
 * NativeRegisterActivity.formatAmount, into the first field of the array on every click; the array
 * needs at least one element.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.dalbeto.pos.NativeRegisterActivity;

public final class AmountFillClickListener implements View.OnClickListener {
    public final EditText[] texts;
    public final double receivable;

    public AmountFillClickListener(
            EditText[] texts,
            double receivable) {
        this.texts = texts;
        this.receivable = receivable;
    }

    @Override
    public final void onClick(View view) {
        this.texts[0].setText(NativeRegisterActivity.formatAmount(this.receivable));
    }
}
