package unnamed;

import android.view.View;
import android.widget.EditText;

import com.dalbeto.pos.NativeRegisterActivity;

/**
 * A button that acts on the text of one field.
 * kind 0: "park this bill": saves the cart under the typed label (or "Bill n" when blank) among
 * the parked bills on this device and empties the cart for the next customer.
 * kind 1: the "open shift and start selling" button: checks the shift.open permission and the
 * opening float (a finite amount of 0 or more, typed in LAK), stores the new shift offline with a
 * shift_open outbox item, starts a sync and shows the sell screen.
 */
public final class ShiftOpenClickListener implements View.OnClickListener {
    public final NativeRegisterActivity activity;
    public final EditText amountField;
    public final int kind;

    public ShiftOpenClickListener(NativeRegisterActivity activity, EditText amountField, int kind) {
        this.activity = activity;
        this.amountField = amountField;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        NativeRegisterActivity activity = this.activity;
        if (kind == 0) {
            parkCart(activity);
            return;
        }
        if (activity.busy) {
            activity.showMessage("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81 \u00b7 \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ea5\u0ecd\u0e96\u0ec9\u0eb2");
            return;
        }
        if (!activity.hasPermission("shift.open")) {
            activity.showMessage("\u0e97\u0ec8\u0eb2\u0e99\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e94\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0 \u00b7 \u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99");
            return;
        }
        // A shift opened meanwhile (e.g. by a sync) is kept; no second one is opened.
        if (activity.offlineStore.getShift() != null) {
            activity.renderScreen();
            return;
        }
        String text = amountField.getText().toString().trim();
        // The field must hold a number; parseAmount turns unreadable text into 0, so it is checked
        // here first ("1,000" and "500000.5" are accepted, "" and "abc" are not).
        double amount = text.matches("[0-9][0-9,]*(\\.[0-9]+)?") ? NativeRegisterActivity.parseAmount(text) : Double.NaN;
        if (!Double.isFinite(amount) || amount < 0) {
            activity.showMessage("\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0ec0\u0e87\u0eb4\u0e99\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81");
            return;
        }
        try {
            activity.offlineStore.openShift(activity.buildShiftOpenJson(amount));
        } catch (Exception e) {
            activity.showMessage("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94");
            return;
        }
        activity.startSync(true);
        activity.renderScreen();
    }

    /** Kind 0. Parking is refused while a sale is being saved and needs cart lines. */
    private void parkCart(NativeRegisterActivity activity) {
        if (activity.busy) {
            activity.showMessage("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81 \u00b7 \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ea5\u0ecd\u0e96\u0ec9\u0eb2");
            return;
        }
        if (activity.cartItems.length() == 0) return;
        String label = amountField.getText().toString().trim();
        if (label.isEmpty()) label = "\u0e9a\u0eb4\u0e99 " + (activity.offlineStore.getParkedCarts().length() + 1);
        try {
            // The stored cart is brought up to date first: parkCart moves that stored draft.
            activity.persistDraft();
            activity.offlineStore.parkCart(NativeRegisterActivity.randomId(), label,
                    activity.currentStaff == null ? "" : activity.currentStaff.optString("name"),
                    NativeRegisterActivity.nowIsoString());
        } catch (Exception e) {
            activity.showMessage("\u0e9e\u0eb1\u0e81\u0e9a\u0eb4\u0e99\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94");
            return;
        }
        activity.cartItems = new org.json.JSONArray();
        activity.context = new org.json.JSONObject();
        activity.showMessage("\u0e9e\u0eb1\u0e81\u0e9a\u0eb4\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 " + label);
        activity.renderScreen();
    }
}
