package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One click listener, a role per constructor; kind names the role. Roles of other screens are
 * added here as constructors of their own.
 * 0: "save count" of the owner screen's stock count sheet: the counted lines (variant id to
 *    {item, quantity field}) go with the store (store[0]) to POST /api/mobile/stock/batch through
 *    TaskRunner3 kind 5; a failure runs the save-bar updater again and shows the message.
 * 1: "send to kitchen" of the register's kitchen review: the cart becomes an order (open, unless
 *    it adds to an existing order, then send with the kitchen tickets; OrderJsonBuilder) queued in
 *    the outbox only if the cart is still the one the review was opened for; sync sends it.
 * 2: an outcome button of the van stop dialog (outcome = {key, label}): "ordered" opens the order
 *    flow of the van screen for this stop (the visit is recorded when the order is saved);
 *    "no_sale" first shows the reason chips (when the payload has reasons), a second tap records
 *    the visit with the chosen reason (or none); "sold" and "closed" record the visit. A visit
 *    goes with the typed note and, when allowed, the location (VanActivity.runWithLocation).
 */
public final class ReasonSubmitClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;

    public ReasonSubmitClickListener(Activity owner, String[] store, LinkedHashMap lines, Button save, boolean[] changed, Dialog sheet, DispatchTask saveBar, TextView message) {
        this.kind = 0;
        this.activity = owner;
        this.first = store;
        this.second = lines;
        this.third = save;
        this.fourth = changed;
        this.fifth = sheet;
        this.sixth = saveBar;
        this.seventh = message;
    }

    public ReasonSubmitClickListener(com.dalbeto.pos.NativeRegisterActivity activity, EditText guests, Button send, String tableId,
            String tableLabel, JSONObject existingOrder, EditText note, String submittedCart) {
        this.kind = 1;
        this.activity = activity;
        this.first = guests;
        this.second = send;
        this.third = tableId;
        this.fourth = tableLabel;
        this.fifth = existingOrder;
        this.sixth = note;
        this.seventh = submittedCart;
    }

    public ReasonSubmitClickListener(com.dalbeto.pos.VanActivity activity, String[] outcome, Dialog dialog, JSONObject stop,
            android.widget.LinearLayout reasons, Button button, String[] selectedReason, EditText note) {
        this.kind = 2;
        this.activity = activity;
        this.first = outcome;
        this.second = dialog;
        this.third = stop;
        this.fourth = reasons;
        this.fifth = button;
        this.sixth = selectedReason;
        this.seventh = note;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 2: {
                com.dalbeto.pos.VanActivity van = (com.dalbeto.pos.VanActivity) activity;
                String outcome = ((String[]) first)[0];
                Dialog dialog = (Dialog) second;
                JSONObject stop = (JSONObject) third;
                android.widget.LinearLayout reasons = (android.widget.LinearLayout) fourth;
                if ("ordered".equals(outcome)) {
                    dialog.dismiss();
                    van.flow = "order";
                    van.mode = "load";
                    van.orderData = stop;
                    van.selectedTab = 1;
                    van.cart.clear();
                    van.contentLayout.removeAllViews();
                    // "Order in advance"
                    van.addHeader("\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ea5\u0ec8\u0ea7\u0e87\u0edc\u0ec9\u0eb2", stop.optString("name"));
                    van.addProgress();
                    van.fetchAsync("/api/mobile/vans/" + van.vanId, new VanScreenConsumer(van, 2));
                    return;
                }
                if ("no_sale".equals(outcome) && reasons.getChildCount() > 0 && reasons.getVisibility() != View.VISIBLE) {
                    reasons.setVisibility(View.VISIBLE);
                    return;
                }
                // Disabled first, so a second tap cannot send the visit twice.
                ((Button) fifth).setEnabled(false);
                dialog.dismiss();
                String reason = "no_sale".equals(outcome) ? ((String[]) sixth)[0] : null;
                van.runWithLocation(stop, outcome, reason, ((EditText) seventh).getText().toString().trim(), null);
                return;
            }
            case 1: {
                com.dalbeto.pos.NativeRegisterActivity register = (com.dalbeto.pos.NativeRegisterActivity) activity;
                EditText guests = (EditText) first;
                Button send = (Button) second;
                int guestCount;
                try {
                    guestCount = Integer.parseInt(guests.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // "Enter the number of guests"
                    guests.setError("\u0ec3\u0eaa\u0ec8\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2");
                    return;
                }
                // Disabled first, so a second tap cannot queue the order twice.
                send.setEnabled(false);
                try {
                    JSONArray events = OrderJsonBuilder.buildSendOrder(register.cartItems, register.config2,
                            register.currentStaff.getString("id"), com.dalbeto.pos.NativeRegisterActivity.nowIsoString(),
                            (String) third, (String) fourth, (JSONObject) fifth, "OD-" + register.nextReceiptNumber(),
                            guestCount, ((EditText) sixth).getText().toString().trim());
                    // Refused ("cart_changed") when the cart changed after the review opened.
                    register.offlineStore.queueOrder((String) seventh, events);
                } catch (Exception e) {
                    send.setEnabled(true);
                    register.showMessage(e.getMessage());
                    return;
                }
                // queueOrder removed the stored cart; the screen's copy goes too.
                register.cartItems = new JSONArray();
                register.context = new JSONObject();
                register.showHistory();
                register.startSync(true);
                return;
            }
            case 0: {
                String[] store = (String[]) first;
                LinkedHashMap<?, ?> lines = (LinkedHashMap) second;
                Button save = (Button) third;
                TextView message = (TextView) seventh;
                // The save bar only enables the button with at least one line.
                if (lines.isEmpty()) {
                    return;
                }
                if (store[0] == null) {
                    message.setText("\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb2\u0e82\u0eb2\u0e97\u0eb5\u0ec8\u0e99\u0eb1\u0e9a");
                    return;
                }
                JSONArray body = new JSONArray();
                try {
                    for (Map.Entry<?, ?> line : lines.entrySet()) {
                        // The quantity goes as typed (trimmed); the server checks it.
                        String qty = ((EditText) ((Object[]) line.getValue())[1]).getText().toString().trim();
                        body.put(new JSONObject().put("variantId", line.getKey()).put("qty", qty));
                    }
                } catch (Exception ignored) {
                    // JSONObject.put refuses only non-finite numbers; none are put here
                }
                // Disabled before the thread starts, so a second tap cannot send the count twice.
                save.setEnabled(false);
                save.setText("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u2026");
                message.setText("");
                new Thread(new TaskRunner3(activity, store, body, fourth, fifth, sixth, message, 5)).start();
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
