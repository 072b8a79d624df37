/*
 * One click listener serves five screens. Each constructor sets mode and packs its arguments into
 * the same six generic slots, and each mode gives those slots its own meaning. onClick switches on
 * mode, casts the slots back, and checks input on the UI thread before acting. Sync, line-quantity
 * save and login disable their button and hand off to a new thread; payment records and applies
 * the entry directly; refund only opens a confirmation dialog. A slot's position in its
 * constructor and its cast in onClick must change together.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalbeto.pos.MainActivity;
import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.OwnerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClickHandler2 implements View.OnClickListener {
    /**
     * Values for mode, one per constructor. LOGIN has no case label of its own and is handled by
     * the default branch.
     */
    static final int MAIN_SYNC = 0;
    static final int PAYMENT = 1;
    static final int REFUND = 2;
    static final int LINE_QUANTITIES = 3;
    static final int LOGIN = 4;

    public final int mode;
    public final Activity activity;
    /**
     * Typed as TextView so it can hold either a Button or an EditText; which one depends on mode.
     */
    public final TextView control;
    public final Object secondView;
    public final TextView statusView;
    /**
     * Generic slots whose contents each constructor decides. For example, valueA is a String in
     * MAIN_SYNC, a JSONObject in PAYMENT and a Dialog in LINE_QUANTITIES.
     */
    public final Object valueA;
    public final Object valueB;
    public final Object valueC;

    /**
     * MAIN_SYNC: a is the button, b the overlay and statusView a message line; c is the string
     * handed to the worker, and d and e are its progress bar and second text view.
     */
    public ClickHandler2(final MainActivity activity, final Button a, final LinearLayout b, final TextView statusView, final String c, final ProgressBar d, final TextView e) {
        this.mode = MAIN_SYNC;
        this.activity = activity;
        this.control = a;
        this.secondView = b;
        this.statusView = statusView;
        this.valueA = c;
        this.valueB = d;
        this.valueC = e;
    }

    /**
     * control holds the amount input, secondView the selected method, statusView the reference
     * input, valueC the customer, valueA the shift and valueB the dialog.
     */
    public ClickHandler2(final NativeRegisterActivity activity, final EditText amountInput, final String[] selectedMethod, final EditText referenceInput, final JSONObject customer, final JSONObject shift, final Dialog dialog) {
        this.mode = PAYMENT;
        this.activity = activity;
        this.control = amountInput;
        this.secondView = selectedMethod;
        this.statusView = referenceInput;
        this.valueC = customer;
        this.valueA = shift;
        this.valueB = dialog;
    }

    /**
     * REFUND: a is the reason field, b the reference field and spinner the method choice. c
     * supplies the selected items at click time, d is the sale being returned, and button is
     * passed on to ConfirmTask.
     */
    public ClickHandler2(final NativeRegisterActivity activity, final EditText a, final EditText b, final Spinner spinner, final JsonArraySupplier c, final JSONObject d, final Button button) {
        this.mode = REFUND;
        this.activity = activity;
        this.secondView = a;
        this.statusView = b;
        this.valueC = spinner;
        this.valueA = c;
        this.valueB = d;
        this.control = button;
    }

    /**
     * LINE_QUANTITIES: rowRefs holds Object[] rows of {line id, quantity EditText}. d, dialog and
     * the Runnable e are passed to the background task.
     */
    public ClickHandler2(final OwnerActivity activity, final ArrayList rowRefs, final Button button, final TextView statusView, final JSONObject d, final Dialog dialog, final Runnable e) {
        this.mode = LINE_QUANTITIES;
        this.activity = activity;
        this.secondView = rowRefs;
        this.control = button;
        this.statusView = statusView;
        this.valueC = d;
        this.valueA = dialog;
        this.valueB = e;
    }

    /**
     * LOGIN: a and b are required fields and c is an optional third field; button, statusView and
     * layout are handed to PosSaveTask.
     */
    public ClickHandler2(final OwnerActivity activity, final EditText a, final EditText b, final EditText c, final TextView statusView, final Button button, final LinearLayout layout) {
        this.mode = LOGIN;
        this.activity = activity;
        this.valueC = a;
        this.valueA = b;
        this.valueB = c;
        this.statusView = statusView;
        this.control = button;
        this.secondView = layout;
    }

    @Override
    public final void onClick(final View v) {
        final TextView statusView = this.statusView;
        final Object secondView = this.secondView;
        final TextView control = this.control;
        final Object valueB = this.valueB;
        final Object valueA = this.valueA;
        final Object valueC = this.valueC;
        final Activity activity = this.activity;
        switch (mode) {
            case MAIN_SYNC:
                final MainActivity mainActivity = (MainActivity) activity;
                final Button button = (Button) control;
                final LinearLayout overlay = (LinearLayout) secondView;
                final TextView textView = (TextView) statusView;
                final String text = (String) valueA;
                final ProgressBar progressBar = (ProgressBar) valueB;
                final TextView textView2 = (TextView) valueC;
                // The button is disabled and the overlay shown before the thread starts, so a
                // second tap cannot launch a second worker while this one runs.
                button.setEnabled(false);
                button.setText("ກຳລັງດາວໂຫຼດ…");
                button.setAlpha(0.7f);
                overlay.setVisibility(View.VISIBLE);
                textView.setText("ກະລຸນາຢ່າປິດແອັບ");
                new Thread(new ActionRunnable(mainActivity, text, progressBar, textView2, button, textView, 1)).start();
                return;
            case PAYMENT:
                final NativeRegisterActivity nativeRegisterActivity = (NativeRegisterActivity) activity;
                final EditText editText = (EditText) control;
                final String[] selectedMethod = (String[]) secondView;
                final EditText editText2 = (EditText) statusView;
                final JSONObject customer = (JSONObject) valueC;
                final JSONObject shift = (JSONObject) valueA;
                final Dialog dialog = (Dialog) valueB;
                final double parseAmount = NativeRegisterActivity.parseAmount(editText.getText().toString());
                // Written as !(x > 0) so that NaN is rejected as well; zero and negative amounts
                // also stop here, with an error on the amount field.
                if (!(parseAmount > 0.0D)) {
                    editText.setError("ໃສ່ຈຳນວນເງິນ");
                    return;
                }
                // selectedMethod is a one-element array read at click time, so the choice can
                // change after this handler is built. Any method other than cash needs a non-blank
                // reference.
                if (!"cash".equals(selectedMethod[0]) && editText2.getText().toString().trim().isEmpty()) {
                    editText2.setError("ໃສ່ເລກອ້າງອີງ");
                    return;
                }
                try {
                    // Any JSONException raised here, for example when currentStaff has no "id",
                    // goes to the catch below before anything is queued.
                    final JSONObject jSONObject = new JSONObject()
                            .put("id", NativeRegisterActivity.randomId())
                            .put("customerId", customer.optString("customerId"))
                            .put("amount", NativeRegisterActivity.round2(parseAmount))
                            .put("method", selectedMethod[0])
                            .put("reference", editText2.getText().toString().trim())
                            .put("userId", nativeRegisterActivity.currentStaff.getString("id"))
                            .put("createdAt", NativeRegisterActivity.nowIsoString());
                    // Without a shift, the record has no shiftId and no cash is added for a shift.
                    if (shift != null) {
                        jSONObject.put("shiftId", shift.getString("id"));
                    }
                    // The operation is queued before the local updates. If VanStore then throws,
                    // the operation stays queued, the dialog stays open and only the failure
                    // message appears.
                    nativeRegisterActivity.offlineStore.queueOperation("ar_payment", jSONObject);
                    if ("cash".equals(selectedMethod[0]) && shift != null) {
                        VanStore.addArcash(nativeRegisterActivity, shift.getString("id"), parseAmount);
                    }
                    VanStore.reduceStopAr(nativeRegisterActivity, nativeRegisterActivity.config, customer.optString("customerId"), parseAmount);
                    // config is reloaded after reduceStopAr, so buildRouteScreen below works from
                    // the freshly loaded data.
                    nativeRegisterActivity.config = VanStore.loadData(nativeRegisterActivity);
                    dialog.dismiss();
                    final StringBuilder sb = new StringBuilder();
                    sb.append("ເກັບໜີ້ ")
                            .append(NativeRegisterActivity.formatAmount(parseAmount))
                            .append(" ₭ ແລ້ວ");
                    // Cash payments get an extra suffix in the message.
                    sb.append("cash".equals(selectedMethod[0]) ? " · ເຂົ້າລິ້ນຊັກ" : "");
                    final String toast = sb.toString();
                    nativeRegisterActivity.showMessage(toast);
                    // The sync and the route-screen rebuild come last, after the dialog is
                    // dismissed and the message is shown.
                    nativeRegisterActivity.startSync(false);
                    nativeRegisterActivity.buildRouteScreen();
                } catch (final Exception ex) {
                    nativeRegisterActivity.showMessage("ບັນທຶກບໍ່ສຳເລັດ · " + ex.getMessage());
                }
                return;
            case REFUND:
                final NativeRegisterActivity nativeRegisterActivity2 = (NativeRegisterActivity) activity;
                final EditText editText3 = (EditText) secondView;
                final EditText editText4 = (EditText) statusView;
                final Spinner spinner = (Spinner) valueC;
                final JsonArraySupplier jSONArray = (JsonArraySupplier) valueA;
                final JSONObject returnedSale = (JSONObject) valueB;
                final Button button2 = (Button) control;
                // While busy is set, the click does nothing and shows no message.
                if (!nativeRegisterActivity2.busy) {
                    try {
                        final String reason = editText3.getText().toString().trim();
                        final String note = editText4.getText().toString().trim();
                        // The spinner position indexes this array, so the spinner's entries must
                        // be in cash, card, transfer order. A position of -1 or above 2 throws,
                        // and the catch shows that exception's message.
                        final String[] map = {"cash", "card", "transfer"};
                        final String s3 = map[spinner.getSelectedItemPosition()];
                        // The reason is checked first; as in the payment branch, a reference is
                        // required only for non-cash methods.
                        if (reason.isEmpty()) {
                            editText3.setError("ກະລຸນາໃສ່ເຫດຜົນ");
                            return;
                        } else if (!s3.equals("cash") && note.isEmpty()) {
                            editText4.setError("ໃສ່ເລກອ້າງອີງ");
                            return;
                        }
                        // The item supplier runs only after validation passes. Its result must be
                        // a JSONArray, or the cast throws into the catch.
                        final JSONArray item = (JSONArray) jSONArray.call();
                        final JSONObject refund = RefundUtils.buildRefundSummary(item, returnedSale);
                        final NativeRegisterActivity nativeRegisterActivity3 = nativeRegisterActivity2;
                        final String s4 = "alert";
                        final StringBuilder sb2 = new StringBuilder();
                        sb2.append("ຢືນຢັນຄືນ ");
                        sb2.append(NativeRegisterActivity.formatAmount(refund.getDouble("total")));
                        sb2.append(" ₭");
                        final String s5 = sb2.toString();
                        final StringBuilder sb3 = new StringBuilder();
                        sb3.append(reason);
                        sb3.append(" · ");
                        // The dialog body shows the spinner's display text, while ConfirmTask
                        // receives the key s3 taken from the array above.
                        sb3.append(spinner.getSelectedItem().toString());
                        sb3.append("\n");
                        sb3.append(RefundUtils.buildReceiptSummary(refund));
                        // Nothing is saved in this branch; saving is left to ConfirmTask, which
                        // receives the sale, items, summary, reason, method key, note and button.
                        ViewFactory.showDialog(nativeRegisterActivity3, s4, s5, sb3.toString(), "ຍົກເລີກ", "ບັນທຶກ",
                                new ConfirmTask(nativeRegisterActivity3, returnedSale, item, refund, reason, s3, note, button2, 0));
                        return;
                    } catch (final Exception ex) {
                        nativeRegisterActivity2.showMessage(ex.getMessage());
                        return;
                    }
                }
                return;
            case LINE_QUANTITIES:
                final OwnerActivity ownerActivity = (OwnerActivity) activity;
                final ArrayList rowRefs3 = (ArrayList) secondView;
                final Button button6 = (Button) control;
                final JSONObject product = (JSONObject) valueC;
                final Dialog dialog2 = (Dialog) valueA;
                final Runnable runnable = (Runnable) valueB;
                // qty is stored as the trimmed text rather than a number, so empty or non-numeric
                // input passes through unchanged.
                final JSONArray lines = new JSONArray();
                try {
                    final int size = rowRefs3.size();
                    for (int i = 0; i < size; i++) {
                        final Object[] r2 = (Object[]) rowRefs3.get(i);
                        lines.put(new JSONObject().put("lineId", r2[0])
                                .put("qty", ((EditText) r2[1]).getText().toString().trim()));
                    }
                } catch (final Exception ex) {
                    // keep the lines collected before the failure
                }
                // This branch does no validation. The button is disabled and the status line
                // hidden before the worker starts.
                button6.setEnabled(false);
                button6.setText("ກຳລັງບັນທຶກ…");
                statusView.setVisibility(View.GONE);
                new Thread(new TaskRunner3(ownerActivity, product, lines, dialog2, runnable, button6, statusView, 11)).start();
                return;
            default:
                // LOGIN is handled here.
                final OwnerActivity ownerActivity2 = (OwnerActivity) activity;
                final EditText editText5 = (EditText) valueC;
                final EditText editText6 = (EditText) valueA;
                final EditText editText7 = (EditText) valueB;
                final Button button7 = (Button) control;
                final LinearLayout linearLayout = (LinearLayout) secondView;
                final String s6 = editText5.getText().toString().trim();
                // The second field is not trimmed, so a value made only of spaces passes the
                // emptiness check and is sent as typed; the other two fields are trimmed.
                final String s7 = editText6.getText().toString();
                final String s8 = editText7.getText().toString().trim();
                if (s6.isEmpty() || s7.isEmpty()) {
                    statusView.setText("ໃສ່ອີເມວ ແລະ ລະຫັດຜ່ານ");
                    statusView.setVisibility(View.VISIBLE);
                    return;
                }
                button7.setEnabled(false);
                button7.setText("ກຳລັງເຂົ້າລະບົບ…");
                button7.setAlpha(0.75f);
                statusView.setVisibility(View.GONE);
                // The third EditText is passed to PosSaveTask along with its trimmed text.
                new Thread(new PosSaveTask(ownerActivity2, s6, s7, s8, button7, statusView, linearLayout, editText7)).start();
                return;
        }
    }
}
