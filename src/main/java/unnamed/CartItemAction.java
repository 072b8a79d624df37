package unnamed;

import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONObject;

/**
 * The minus button of a cart card. kind 0: takes one unit off the line; at a quantity of 1 or
 * less that removes the line, so it asks first (the dialog names the item).
 */
public final class CartItemAction implements View.OnClickListener {
    public final NativeRegisterActivity activity;
    public final JSONObject item;
    public final int index;
    public final int kind;

    public CartItemAction(NativeRegisterActivity activity, JSONObject item, int index, int kind) {
        this.activity = activity;
        this.item = item;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                if (item.optDouble("qty") <= 1.0) {
                    ViewFactory.showDialog(activity, "alert",
                            "\u0ea5\u0eb6\u0e9a\u0ead\u0ead\u0e81\u0e88\u0eb2\u0e81\u0e81\u0eb0\u0e95\u0ec8\u0eb2?",
                            item.optString("name"),
                            "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81", "\u0ea5\u0eb6\u0e9a",
                            new RegisterRetryTask(activity, index, 0));
                    return;
                }
                activity.changeLineQty(index, -1);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
