/*
 * Routes taps in VanActivity to actions by the index fixed at construction: going back, opening
 * the camera scanner in multi mode, submitting the cart, or clearing it. Submission branches on
 * the activity's flow. The "order" flow turns the cart into variant and quantity lines with a due
 * date and hands them to runWithLocation. Other flows start a VanActionRunnable on a new thread.
 * Both disable the submit button first.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dalbeto.pos.ScanCamActivity;
import com.dalbeto.pos.VanActivity;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VanClickListener implements View.OnClickListener {
    public final int index;
    public final VanActivity activity;

    public VanClickListener(VanActivity vanActivity, int i) {
        this.index = i;
        this.activity = vanActivity;
    }

    @Override
    public final void onClick(View view) {
        VanActivity vanActivity = this.activity;
        switch (this.index) {
            case 0:
                vanActivity.handleBack();
                return;
            case 1:
                // Request code 71 lets the activity tell this scanner result apart when it comes
                // back.
                vanActivity.startActivityForResult(new Intent(vanActivity, ScanCamActivity.class).putExtra("multi", true),
                        71);
                return;
            case 2:
                {
                    boolean isOrder = "order".equals(vanActivity.flow);
                    LinkedHashMap cart = vanActivity.cart;
                    if (isOrder) {
                        // An empty cart or a missing orderData submits nothing and leaves the
                        // button untouched.
                        if (!cart.isEmpty() && vanActivity.orderData != null) {
                            // Disabled before building the payload so repeated taps cannot submit
                            // twice; it is re-enabled only if something below throws.
                            vanActivity.submitButton.setEnabled(false);
                            try {
                                JSONArray lines = new JSONArray();
                                // Each cart entry becomes one line, with the map key as variantId
                                // and the value as qty, in the LinkedHashMap's insertion order.
                                for (Map.Entry entry : (Set<Map.Entry>) cart.entrySet()) {
                                    lines.put(new JSONObject().put("variantId", entry.getKey())
                                            .put("qty", entry.getValue()));
                                }
                                Object[] dateParts = new Object[3];
                                Calendar due = Calendar.getInstance();
                                // selectedTab is a day offset from today; for example, 2 gives the
                                // day after tomorrow, with Calendar carrying over month and year
                                // ends.
                                due.add(Calendar.DAY_OF_MONTH, vanActivity.selectedTab);
                                Locale locale = Locale.US;
                                dateParts[0] = due.get(Calendar.YEAR);
                                // Calendar months start at 0, hence the +1.
                                dateParts[1] = due.get(Calendar.MONTH) + 1;
                                dateParts[2] = due.get(Calendar.DAY_OF_MONTH);
                                // Locale.US keeps ASCII digits, so the result is a zero-padded
                                // yyyy-MM-dd string.
                                String dueOn = String.format(locale, "%04d-%02d-%02d", dateParts);
                                vanActivity.runWithLocation(vanActivity.orderData, "ordered", null, "",
                                        new JSONObject().put("lines", lines).put("dueOn", dueOn));
                            } catch (Exception e) {
                                // Any failure while building the JSON or in runWithLocation
                                // re-enables the button so the user can try again.
                                vanActivity.submitButton.setEnabled(true);
                            }
                        }
                    } else if (!cart.isEmpty() && vanActivity.sourceId != null) {
                        vanActivity.submitButton.setEnabled(false);
                        new Thread(new VanActionRunnable(vanActivity, 4)).start();
                    }
                    return;
                }
            default:
                // Any index other than 0 to 2 empties the cart and redraws it.
                vanActivity.cart.clear();
                vanActivity.renderCart();
                return;
        }
    }
}
