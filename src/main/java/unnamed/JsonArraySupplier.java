package unnamed;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dalbeto.pos.NativeRegisterActivity;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * kind 1: the return lines of the register's refund screen, read from its inputs each time call
 * runs: one {saleLineId, qty, restock} per line whose typed quantity is not 0 (a blank or
 * unreadable field reads as 0), in screen order. RefundUtils.buildRefundSummary checks them.
 */
public final class JsonArraySupplier implements Callable {
    public final int kind;
    // Sale line id to its quantity field, in screen order.
    public final AbstractMap quantities;
    // Sale line id to its "back to stock" box.
    public final HashMap restock;

    public JsonArraySupplier(int kind, AbstractMap quantities, HashMap restock) {
        this.kind = kind;
        this.quantities = quantities;
        this.restock = restock;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 1: {
                JSONArray lines = new JSONArray();
                for (Object item : quantities.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    double qty = NativeRegisterActivity.parseAmount(((EditText) entry.getValue()).getText().toString());
                    if (qty == 0.0d) {
                        continue;
                    }
                    CheckBox box = (CheckBox) restock.get(entry.getKey());
                    lines.put(new JSONObject().put("saleLineId", entry.getKey()).put("qty", qty)
                            .put("restock", box != null && box.isChecked()));
                }
                return lines;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
