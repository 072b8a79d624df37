/*
 * Runnable that reports a van operation's JSON response in a long Toast and then reopens the
 * detail for the activity's vanId. Mode 0 also clears the activity's cart before reopening it.
 */
package unnamed;

import android.widget.Toast;

import com.dalbeto.pos.VanActivity;

import org.json.JSONObject;

public final class VanToastTask implements Runnable {
  public final int mode;
  public final VanActivity activity;
  public final JSONObject object;

  public VanToastTask(VanActivity activity, JSONObject object, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.object = object;
  }

  @Override public final void run() {
    int m = mode;
    JSONObject response = object;
    VanActivity self = activity;
    // Mode 0 shows the response's "lines" count and "number", then clears the cart.
    if (m == 0) {
      int unused = VanActivity.ZERO_VALUE;
      Toast.makeText(self, "ໂຫຼດແລ້ວ " + response.optInt("lines") + " ລາຍການ · " + response.optString("number"), Toast.LENGTH_LONG).show();
      self.cart.clear();
      self.openDetail(self.vanId);
      return;
    }
    int unused = VanActivity.ZERO_VALUE;
    // diffValue falls back to 0.0 when the key is missing.
    double diff = response.optDouble("diffValue", 0.0);
    // optString gives an empty string for a missing key, so the separator and number are added
    // only when "number" has text.
    StringBuilder sb = new StringBuilder("ຄືນສາງແລ້ວ ").append(response.optInt("lines")).append(" ລາຍການ").append(response.optString("number").isEmpty() ? "" : Errors.appendOptString(response, "number", new StringBuilder(" · ")));
    // Added only when adjusted is above 0. The label follows the sign of diff (negative takes the
    // first label, zero or positive the second), and the amount is its absolute value; diff -2500
    // shows the first label with 2500.
    if (response.optInt("adjusted") > 0) sb.append(" · ").append(diff < 0 ? "ຂາດ " : "ເກີນ ").append(ViewFactory.formatInteger(Math.abs(diff))).append(" ₭");
    Toast.makeText(self, sb.toString(), Toast.LENGTH_LONG).show();
    self.openDetail(self.vanId);
    return;
  }
}
