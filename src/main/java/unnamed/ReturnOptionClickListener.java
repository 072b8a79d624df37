package unnamed;

import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONObject;

/**
 * A choice button of the van return screen. kind 0 picks the reason, kind 1 the resolution
 * (credit, cash or exchange); the screen is then rebuilt for the same customer, which keeps the
 * selected quantities.
 */
public final class ReturnOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final NativeRegisterActivity activity;
    public final String key;
    public final JSONObject customer;

    public ReturnOptionClickListener(int kind, NativeRegisterActivity activity, String key, JSONObject customer) {
        this.kind = kind;
        this.activity = activity;
        this.key = key;
        this.customer = customer;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            activity.returnReason = key;
        } else {
            activity.defaultPayment = key;
        }
        activity.showReturnScreen(activity.historyFilter, customer);
    }
}
