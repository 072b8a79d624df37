package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Confirm everyone paid" of the split-by-person payment (PrintMenuClickListener): every person's
 * box must be ticked, and a card or transfer payment needs its reference. Each person becomes one
 * payment of their share (spinner 0 cash, 1 card, 2 transfer; no change), and the sale is saved
 * as checkout does. Taps are ignored while a checkout runs; a failure frees the button again.
 */
public final class SplitPaymentConfirmListener implements View.OnClickListener {
    public static final String[] METHODS = {"cash", "card", "transfer"};

    public final NativeRegisterActivity activity;
    public final int personCount;
    public final CheckBox[] checkBoxes;
    public final Spinner[] spinners;
    public final EditText[] references;
    public final double[] perPerson;
    public final Button confirmButton;

    public SplitPaymentConfirmListener(NativeRegisterActivity activity, int personCount, CheckBox[] checkBoxes,
            Spinner[] spinners, EditText[] references, double[] perPerson, Button confirmButton) {
        this.activity = activity;
        this.personCount = personCount;
        this.checkBoxes = checkBoxes;
        this.spinners = spinners;
        this.references = references;
        this.perPerson = perPerson;
        this.confirmButton = confirmButton;
    }

    @Override
    public final void onClick(View view) {
        NativeRegisterActivity activity = this.activity;
        if (activity.busy) return;
        try {
            JSONArray payments = new JSONArray();
            for (int i = 0; i < personCount; i++) {
                if (!checkBoxes[i].isChecked()) {
                    activity.showMessage("ກວດຮັບເງິນຄົບທຸກຄົນກ່ອນຢືນຢັນ · ຄົນທີ " + (i + 1));
                    return;
                }
                int position = Math.max(0, spinners[i].getSelectedItemPosition());
                String method = METHODS[Math.min(position, METHODS.length - 1)];
                String reference = references[i].getText().toString().trim();
                if (!"cash".equals(method) && reference.isEmpty()) {
                    activity.showMessage("ປ້ອນເລກອ້າງອີງບັດ/ໂອນ · ຄົນທີ " + (i + 1));
                    return;
                }
                double amount = perPerson[i];
                payments.put(new JSONObject()
                        .put("id", NativeRegisterActivity.randomId())
                        .put("method", method)
                        .put("currency", "LAK")
                        .put("rate", 1)
                        .put("amount", amount)
                        .put("amountBase", amount)
                        .put("tendered", "cash".equals(method) ? amount : JSONObject.NULL)
                        .put("changeBase", 0)
                        .put("reference", "cash".equals(method) ? JSONObject.NULL : reference)
                        .put("cardLast4", JSONObject.NULL));
            }
            // busy and the disabled button keep a second tap from saving the sale twice.
            activity.busy = true;
            confirmButton.setEnabled(false);
            JSONObject sale = activity.buildSaleJson(activity.buildTotals().total);
            sale.put("payments", payments).put("changeTotal", 0);
            activity.checkout(sale, confirmButton);
        } catch (Exception e) {
            activity.busy = false;
            confirmButton.setEnabled(true);
            activity.showMessage("ບັນທຶກບໍ່ສຳເລັດ · " + e.getMessage());
        }
    }
}
