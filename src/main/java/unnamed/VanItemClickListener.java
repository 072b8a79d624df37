/*
 * Click handler that copies item quantities from a JSON array into the activity's cart, then
 * redraws the cart. Only ids present in the activity's catalog are touched. Mode 0 merges, keeping
 * the larger of the current and incoming quantity, and any other mode overwrites with the incoming
 * quantity.
 */
package unnamed;

import android.view.View;

import com.dalbeto.pos.VanActivity;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VanItemClickListener implements View.OnClickListener {
    public final int mode;
    public final VanActivity activity;
    public final JSONArray array;

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        int index = 0;
        VanActivity vanActivity = this.activity;
        JSONArray items = this.array;
        switch (i) {
            case 0:
                for (LinkedHashMap cart = vanActivity.cart;
                     index < items.length();
                     ++index) {
                    JSONObject item = items.optJSONObject(index);
                    if (vanActivity.catalogById.containsKey(item.optString("id"))) {
                        // A missing cart entry counts as 0. For example, with cart 3, item qty 2
                        // keeps 3 and item qty 5 sets 5.
                        Double d = (Double) cart.get(item.optString("id"));
                        cart.put(item.optString("id"),
                                Math.max(d != null
                                        ? d.doubleValue()
                                        : 0.0, item.optDouble("qty")));
                    }
                }
                // The cart is redrawn once after all items, not per item.
                vanActivity.renderCart();
                return;
            default:
                int unusedState = VanActivity.ZERO_VALUE;
                for (LinkedHashMap cart = vanActivity.cart;
                     index < items.length();
                     ++index) {
                    JSONObject item = items.optJSONObject(index);
                    if (vanActivity.catalogById.containsKey(item.optString("id"))) {
                        // Overwrites even a larger existing quantity, and a missing qty stores NaN
                        // from optDouble.
                        cart.put(item.optString("id"),
                                item.optDouble("qty"));
                    }
                }
                vanActivity.renderCart();
        }
    }

    public VanItemClickListener(VanActivity vanActivity,
            JSONArray array,
            int i) {
        this.mode = i;
        this.activity = vanActivity;
        this.array = array;
    }
}
