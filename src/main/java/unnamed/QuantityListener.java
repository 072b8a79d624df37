package unnamed;

import android.view.View;
import android.widget.EditText;

import com.dalbeto.pos.NativeRegisterActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * The minus and plus buttons of an ordered line on the van pre-order screen. The argument order
 * picks the button: (activity, qty, entry, ...) takes one off and drops the line when nothing is
 * left, (activity, entry, qty, ...) adds one. The map entry is a line of activity.cartLines
 * (variant id to quantity); the screen is then redrawn with the search text typed so far.
 */
public final class QuantityListener implements View.OnClickListener {
    public final NativeRegisterActivity activity;
    public final double qty;
    public final Map.Entry entry;
    public final JSONObject customer;
    public final EditText search;
    public final int step;

    public QuantityListener(NativeRegisterActivity activity, double qty, Map.Entry entry, JSONObject customer, EditText search) {
        this.activity = activity;
        this.qty = qty;
        this.entry = entry;
        this.customer = customer;
        this.search = search;
        this.step = -1;
    }

    public QuantityListener(NativeRegisterActivity activity, Map.Entry entry, double qty, JSONObject customer, EditText search) {
        this.activity = activity;
        this.qty = qty;
        this.entry = entry;
        this.customer = customer;
        this.search = search;
        this.step = 1;
    }

    @Override
    public final void onClick(View view) {
        double next = qty + step;
        Object key = entry.getKey();
        if (next <= 0) {
            activity.cartLines.remove(key);
        } else {
            activity.cartLines.put(key, next);
        }
        activity.showPreorder(search.getText().toString(), customer);
    }
}
