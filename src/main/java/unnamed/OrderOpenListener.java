/*
 * Handles a tap on a purchase-order row according to its kind. Kind 0 is the only case: it passes
 * the row's order id to the owner activity's detail opener.
 */
package unnamed;

import android.view.View;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONObject;

/** A row of the purchase order list: kind 0 opens that order's detail. */
public final class OrderOpenListener implements View.OnClickListener {
    public final int kind;
    public final OwnerActivity activity;
    public final JSONObject order;

    public OrderOpenListener(OwnerActivity activity, JSONObject order, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                activity.openDetail(order.optString("id"));
                return;
            default:
                // The constructor accepts any int, so an unsupported kind is only caught here,
                // when the row is tapped.
                throw new IllegalStateException("kind " + kind);
        }
    }
}
