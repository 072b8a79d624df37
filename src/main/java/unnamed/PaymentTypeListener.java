package unnamed;

import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONObject;

/**
 * A day button of the van pre-order screen (1 tomorrow, 2 the day after, 3 in three days): keeps
 * the choice in the activity's counter, which sets the order's due date, and redraws the screen
 * with the same search text and customer.
 */
public final class PaymentTypeListener implements View.OnClickListener {
    public final int mode;
    public final NativeRegisterActivity activity;
    public final String query;
    public final JSONObject customer;

    public PaymentTypeListener(int mode, NativeRegisterActivity activity, String query, JSONObject customer) {
        this.mode = mode;
        this.activity = activity;
        this.query = query;
        this.customer = customer;
    }

    @Override
    public final void onClick(View view) {
        activity.counter = mode;
        activity.showPreorder(query, customer);
    }
}
