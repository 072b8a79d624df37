package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows the margin of the new-product form under its price and cost: price - cost in kip and as
 * a share of the price. It stays empty until both fields hold numbers and the price is above 0.
 */
public final class PriceTotalWatcher implements TextWatcher {
    public final EditText price;
    public final EditText cost;
    public final TextView marginView;

    public PriceTotalWatcher(EditText price, EditText cost, TextView marginView) {
        this.price = price;
        this.cost = cost;
        this.marginView = marginView;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        double p, c;
        try {
            p = Double.parseDouble(price.getText().toString().replace(",", "").trim());
            c = Double.parseDouble(cost.getText().toString().replace(",", "").trim());
        } catch (Exception e) {
            marginView.setText("");
            return;
        }
        if (p <= 0) {
            marginView.setText("");
            return;
        }
        double margin = p - c;
        // 12000 against 9000 gives "ກຳໄລ 3,000 ₭ (25%)"; a loss shows in red.
        marginView.setText("\u0e81\u0eb3\u0ec4\u0ea5 " + ViewFactory.formatInteger(margin) + " \u20ad (" + Math.round(margin * 100 / p) + "%)");
        marginView.setTextColor(margin < 0 ? -4971722 : -10984332);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
