/*
 * Handles a tap in one of three ways, chosen by which constructor built the handler. Each
 * constructor stores its arguments in three untyped fields, and onClick casts them back according
 * to kind. The two quantity kinds edit a LinkedHashMap of String keys to double quantities and
 * then run the Runnable so the caller can react. The third kind opens a confirmation dialog and
 * passes it a NativeRegisterTask of kind 1.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.dalbeto.pos.NativeRegisterActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

// Kind 0 decrements a quantity (removing the entry at 1 or below), kind 1 increments it,
// kind 2 asks for confirmation before selling on credit.
public final class ClickHandler implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0: {
                LinkedHashMap linkedHashMap = (LinkedHashMap) this.map;
                Map.Entry entry = (Map.Entry) this.extra;
                // amount is the quantity captured when the handler was built; it is not read back
                // from the map. Example: amount 3 puts 2 under the key, while amount 1 or 0.5
                // removes the key.
                if (this.amount <= 1.0d) {
                    linkedHashMap.remove(entry.getKey());
                } else {
                    linkedHashMap.put((String) entry.getKey(), this.amount - 1.0d);
                }
                ((Runnable) this.callback).run();
                return;
            }
            case 1:
                ((LinkedHashMap) this.map).put((String) ((Map.Entry) this.extra).getKey(), this.amount + 1.0d);
                ((Runnable) this.callback).run();
                return;
            default:
                // The message shows the customer name from the activity's context, this amount,
                // and the debt after the sale as the JSON "ar" value plus amount. For example, ar
                // 50,000 with amount 20,000 shows 70,000.
                ViewFactory.showDialog((NativeRegisterActivity) this.map, "wallet", "ຂາຍຕິດໜີ້?", ((NativeRegisterActivity) this.map).context.optString("customerName") + " · " + NativeRegisterActivity.formatAmount(this.amount) + " ₭ — ໜີ້ລວມຈະເປັນ " + NativeRegisterActivity.formatAmount(((JSONObject) this.extra).optDouble("ar") + this.amount) + " ₭", "ຍົກເລີກ", "ຕິດໜີ້", new NativeRegisterTask((NativeRegisterActivity) this.map, (Button) this.callback, 1));
                return;
        }
    }

    /**
     * map holds the activity, extra holds the JSON with "ar", and callback holds the button handed
     * to the confirm task.
     */
    public ClickHandler(NativeRegisterActivity nativeRegisterActivity, double d, JSONObject jSONObject, Button button) {
        this.kind = 2;
        this.map = nativeRegisterActivity;
        this.amount = d;
        this.extra = jSONObject;
        this.callback = button;
    }

    /**
     * This constructor and the next take the same arguments in a different order, and only that
     * order selects increment or decrement.
     */
    public ClickHandler(LinkedHashMap linkedHashMap, Map.Entry entry, double d, Runnable runnable) {
        this.kind = 1;
        this.map = linkedHashMap;
        this.extra = entry;
        this.amount = d;
        this.callback = runnable;
    }

    public ClickHandler(double d, LinkedHashMap linkedHashMap, Map.Entry entry, Runnable runnable) {
        this.kind = 0;
        this.amount = d;
        this.map = linkedHashMap;
        this.extra = entry;
        this.callback = runnable;
    }

    public final int kind;
    public final double amount;
    /**
     * These three fields are typed Object because what they hold depends on kind, so each branch
     * of onClick must cast them to the matching type.
     */
    public final Object map;
    public final Object extra;
    public final Object callback;
}
