package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalbeto.pos.VanActivity;

import org.json.JSONObject;

/**
 * The quantity controls of one cart line of the van load/order screen; kind picks the control.
 * 0 ("-"): one less; a line that reaches zero leaves the cart.
 * 1 (the quantity): a dialog to type the quantity; saving goes through PosClickListener's van
 *   branch (zero removes the line, a negative or unreadable amount is refused).
 * 2 ("+"): one more.
 * qty is the line's quantity when the cart was drawn; every change redraws the cart.
 */
public final class QtyClickListener implements View.OnClickListener {
    public final int kind;
    public final VanActivity activity;
    public final String id;
    public final double qty;

    public QtyClickListener(VanActivity activity, double qty, String id) {
        this.kind = 0;
        this.activity = activity;
        this.qty = qty;
        this.id = id;
    }

    public QtyClickListener(VanActivity activity, String id, double qty, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.id = id;
        this.qty = qty;
    }

    @Override
    public final void onClick(View view) {
        VanActivity act = activity;
        switch (kind) {
            case 0: {
                double next = qty - 1.0;
                // Below 1e-9 counts as zero, so fractional leftovers such as 0.5 - 1 leave too.
                if (next < 1e-9) {
                    act.cart.remove(id);
                } else {
                    act.cart.put(id, next);
                }
                act.renderCart();
                return;
            }
            case 1: {
                JSONObject product = act.catalogById.get(id);
                Dialog dialog = new Dialog(act);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LinearLayout root = ViewFactory.createVerticalLayout(act);
                root.setPadding(ViewFactory.dp(act, 20.0f), ViewFactory.dp(act, 20.0f), ViewFactory.dp(act, 20.0f), ViewFactory.dp(act, 16.0f));
                root.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(act, 24.0f), 0, 0));
                // "Quantity"
                root.addView(ViewFactory.createTextView(act, "\u0e88\u0eb3\u0e99\u0ea7\u0e99", 18.0f, -15195600, true));
                // An id missing from the catalog is shown as the id itself, as renderCart does.
                root.addView(ViewFactory.createTextView(act, product == null ? id : product.optString("name"), 13.0f, -10984332, false),
                        ViewFactory.createMarginParams(act, -2, -2, 4));
                EditText editText = new EditText(act);
                // 8194: number with decimals.
                editText.setInputType(8194);
                editText.setText(VanActivity.formatInteger(qty));
                editText.setSelectAllOnFocus(true);
                editText.setTextSize(24.0f);
                editText.setTextColor(-15195600);
                editText.setGravity(Gravity.END);
                editText.setPadding(ViewFactory.dp(act, 16.0f), 0, ViewFactory.dp(act, 16.0f), 0);
                editText.setBackground(ViewFactory.createRoundedBackground(-591879, ViewFactory.dp(act, 16.0f), 0, 0));
                root.addView(editText, ViewFactory.createMarginParams(act, -1, ViewFactory.dp(act, 58.0f), 14));
                // "Save"; action 17 is past PosClickListener's numbered actions: its van branch.
                View save = ViewFactory.createSecondaryButton(act, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81");
                save.setOnClickListener(new PosClickListener(act, editText, id, dialog, 17));
                root.addView(save, ViewFactory.createMarginParams(act, -1, ViewFactory.dp(act, 52.0f), 16));
                dialog.setContentView(root);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setLayout((int) (act.getResources().getDisplayMetrics().widthPixels * 0.9), -2);
                }
                dialog.show();
                editText.requestFocus();
                return;
            }
            case 2:
                act.cart.put(id, qty + 1.0);
                act.renderCart();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
