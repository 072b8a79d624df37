/*
 * Handles taps for the register, owner and van screens through one listener class. Each instance
 * carries an action code plus an owner and three argument slots, and onClick casts the slots to
 * the types its case expects. Most cases either check input and update activity state directly, or
 * disable a button and hand the work to a new thread or a confirmation dialog. Several cases use
 * one-element arrays as mutable holders shared with the code that built the listener, so a value
 * written here is seen by that code.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.VanActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Click listener shared by several screens; {@code action} selects the handler, the other fields hold its captured values. */
public final class PosClickListener implements View.OnClickListener {

    /**
     * Selects the case in onClick. Codes 0 through 16 each have their own case, and any other
     * value falls through to the van quantity editor.
     */
    public final int action;
    /**
     * The slot types depend on action: owner is usually an activity, but for code 12 it is a
     * String[] holder. A pairing that does not match fails with ClassCastException on click.
     */
    public final Object owner;
    public final Object arg1;
    public final Object arg3;
    public final Object arg2;

    /**
     * Fixes action 11, with the sale in arg3 and refundId in arg2, the way case 11 reads them.
     */
    public PosClickListener(NativeRegisterActivity act, Dialog dlg, JSONObject sale, String refundId) {
        this.action = 11;
        this.owner = act;
        this.arg1 = dlg;
        this.arg3 = sale;
        this.arg2 = refundId;
    }

    /**
     * Fixes action 7, with payResult in arg1, kitchenText in arg2 and billJson in arg3.
     */
    public PosClickListener(NativeRegisterActivity act, String kitchenText, String billJson, JSONObject payResult) {
        this.action = 7;
        this.owner = act;
        this.arg2 = kitchenText;
        this.arg3 = billJson;
        this.arg1 = payResult;
    }

    /**
     * Fixes action 16, with the reload callback in arg1, the appointment id in arg2 and the order
     * object in arg3.
     */
    public PosClickListener(OwnerActivity act, JSONObject o, String apptId, Runnable reloadSched) {
        this.action = 16;
        this.owner = act;
        this.arg3 = o;
        this.arg2 = apptId;
        this.arg1 = reloadSched;
    }

    /**
     * General form for every other code. The caller must fill the slots in the order that the
     * matching case casts them.
     */
    public PosClickListener(Object owner, Object arg1, Object arg2, Object arg3, int action) {
        this.action = action;
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        switch (action) {
            case 0:
                StoreManagementPanel controller = (StoreManagementPanel) owner;
                Runnable override = (Runnable) arg1;
                String first = (String) arg2;
                String second = (String) arg3;
                // Does nothing while the gate is blocked. Otherwise a supplied override runs in
                // place of the default code submission.
                if (!controller.gate.isBlocked()) {
                    if (override != null) override.run(); else controller.submitCode(first, second);
                }
                break;
            case 1:
                NativeRegisterActivity act1 = (NativeRegisterActivity) owner;
                EditText tb = (EditText) arg1;
                Button verifyBtn = (Button) arg2;
                LinearLayout dbg = (LinearLayout) arg3;
                {
                    String code = tb.getText().toString().trim();
                    // A code shorter than three characters after trimming is flagged on the field
                    // and no lookup starts. For example, " ab " trims to length 2 and is rejected.
                    if (code.length() < 3) { tb.setError("\u0ec3\u0eaa\u0ec8\u0ea2\u0ec8\u0eb2\u0e87\u0edc\u0ec9\u0ead\u0e8d 3 \u0e95\u0ebb\u0ea7"); return; }
                    // The button is disabled before the thread starts, so a second tap cannot
                    // launch a second lookup. The panel is then cleared and given a progress
                    // label.
                    verifyBtn.setEnabled(false);
                    dbg.removeAllViews();
                    dbg.addView(act1.createCenteredLabel("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u2026"));
                    new Thread(new ActionRunnable4(act1, code, verifyBtn, dbg, 7)).start();
                }
                break;
            case 2:
                NativeRegisterActivity act2 = (NativeRegisterActivity) owner;
                LinkedHashMap<String, View> totalFieldViews = (LinkedHashMap<String, View>) arg1;
                String adjId = (String) arg2;
                Dialog dlg2 = (Dialog) arg3;
                // Any exception while reading the fields or saving leaves the dialog open and
                // shows the exception's message.
                try {
                        JSONObject counted = new JSONObject();
                        // switches are stored as booleans, text fields as parsed amounts (blank fields are skipped)
                        for (Map.Entry<String, View> ce : totalFieldViews.entrySet()) {
                            View vw = ce.getValue();
                            if (vw instanceof Switch) {
                                counted.put(ce.getKey(), ((Switch) vw).isChecked());
                            } else {
                                String cs = ((EditText) vw).getText().toString().trim();
                                if (!cs.isEmpty()) counted.put(ce.getKey(), NativeRegisterActivity.parseAmount(cs));
                            }
                        }
                        // Saves the values as a pending visit of type survey. The dialog closes
                        // only after the save returns.
                        act2.savePendingVisit(adjId, "survey", counted);
                        dlg2.dismiss();
                        act2.showMessage("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec1\u0ea5\u0ec9\u0ea7 \u2014 \u0e88\u0eb0\u0eaa\u0ebb\u0ec8\u0e87\u0e9e\u0ec9\u0ead\u0ea1\u0e81\u0eb2\u0e99\u0ea2\u0ec9\u0ebd\u0ea1");
                    } catch (Exception e) { act2.showMessage(e.getMessage()); }
                break;
            case 3:
                NativeRegisterActivity act3 = (NativeRegisterActivity) owner;
                JSONObject appt = (JSONObject) arg1;
                String action = (String) arg2;
                Button doneBtn = (Button) arg3;
                // The busy flag is set before the thread starts, so repeated taps are ignored
                // while it stays true. This case never clears it.
                if (!act3.busy) { act3.busy = true; doneBtn.setEnabled(false); new Thread(new AppointmentActionTask(act3, appt, action, doneBtn)).start(); }
                break;
            case 4:
                NativeRegisterActivity act4 = (NativeRegisterActivity) owner;
                JSONObject p1 = (JSONObject) arg1;
                JSONObject opts1 = (JSONObject) arg2;
                EditText notesEt = (EditText) arg3;
                // Adds one unit to the cart line keyed by the product id. A missing entry counts
                // as 0.0, so the first tap stores 1.0 and the next stores 2.0.
                Double prevCount = (Double) act4.cartLines.get(p1.optString("id"));
                act4.cartLines.put(p1.optString("id"), (prevCount == null ? 0.0 : prevCount.doubleValue()) + 1.0);
                act4.showPreorder(notesEt.getText().toString(), opts1);
                break;
            case 5:
                NativeRegisterActivity act5 = (NativeRegisterActivity) owner;
                String[] selectedKey = (String[]) arg1;
                Runnable[] reloadOnline = (Runnable[]) arg2;
                LinearLayout root = (LinearLayout) arg3;
                {
                    // selectedKey and reloadOnline are one-element holders. The filter is set
                    // before the reload and the re-render, so both see the new category.
                    act5.categoryFilter = selectedKey[0]; reloadOnline[0].run(); act5.renderProductGrid(root);
                }
                break;
            case 6:
                NativeRegisterActivity act6 = (NativeRegisterActivity) owner;
                TextView outEl = (TextView) arg1;
                JSONObject refundSale = (JSONObject) arg2;
                JsonArraySupplier menuProducts = (JsonArraySupplier) arg3;
                {
                        // Builds the refund summary from the current menu products and the sale,
                        // then shows its receipt text. A failure shows a message and leaves the
                        // text unchanged.
                        try { JSONObject rec = RefundUtils.buildRefundSummary((JSONArray) menuProducts.call(), refundSale); String sumText = RefundUtils.buildReceiptSummary(rec);
                              outEl.setText(sumText); } catch (Exception e) { act6.showMessage(e.getMessage()); }
                }
                break;
            case 7:
                NativeRegisterActivity act7 = (NativeRegisterActivity) owner;
                String kitchenText = (String) arg2;
                String billJson = (String) arg3;
                JSONObject payResult = (JSONObject) arg1;
                act7.showKitchenReview(kitchenText, billJson,
                        payResult);
                break;
            case 8:
                NativeRegisterActivity act8 = (NativeRegisterActivity) owner;
                EditText[] den = (EditText[]) arg1;
                int[] DENOMS = (int[]) arg2;
                JSONObject shift = (JSONObject) arg3;
                // Refuses to close the shift while the cart has items. It also refuses while the
                // offline outbox has entries or a sync is in flight, and in that case starts a
                // sync.
                if (act8.cartItems.length() > 0) { act8.showMessage("\u0e8d\u0eb1\u0e87\u0ea1\u0eb5\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0ec3\u0e99\u0e81\u0eb0\u0e95\u0ec8\u0eb2"); return; }
                if (act8.offlineStore.getOutbox().length() > 0 || NativeRegisterActivity.inFlight.get()) { act8.showMessage("\u0e95\u0ec9\u0ead\u0e87 sync \u0e9a\u0eb4\u0e99\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0e81\u0ec8\u0ead\u0e99\u0e9b\u0eb4\u0e94\u0e81\u0eb0"); act8.startSync(true); return; }
                try {
                        // Reads exactly eight denomination counts, each a finite whole number from
                        // 0 to 1,000,000. A bad value, a missing field or a JSON error lands in
                        // the catch and shows one generic message. The total is the sum of count
                        // times denomination: counts 3 and 2 for denominations 1000 and 500, for
                        // example, give 4000.
                        JSONObject coinsObj = new JSONObject(); double counted = 0;
                        for (int i = 0; i < 8; i++) { double n = NativeRegisterActivity.parseAmount(den[i].getText().toString());
                              if (!Double.isFinite(n) || n < 0 || n != Math.rint(n) || n > 1000000) throw new IllegalArgumentException();
                              coinsObj.put(String.valueOf(DENOMS[i]), (long) n); counted += n * DENOMS[i]; }
                        // The close record holds the per-denomination counts and the total under
                        // the LAK key, plus a random id, the shift and staff ids and the current
                        // time. It is only passed to the confirmation dialog's runnable and is not
                        // saved here.
                        JSONObject rec = new JSONObject().put("id", NativeRegisterActivity.randomId()).put("shiftId", shift.getString("id")).put("closedBy", act8.currentStaff.getString("id")).put("closedAt", NativeRegisterActivity.nowIsoString())
                            .put("counts", new JSONObject().put("LAK", coinsObj)).put("counted", new JSONObject().put("LAK", counted)).put("note", "");
                        ViewFactory.showDialog(act8, "check", "\u0e9b\u0eb4\u0e94\u0e81\u0eb0\u0e82\u0eb2\u0e8d?", "\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0eb5\u0ec8\u0e99\u0eb1\u0e9a\u0ec4\u0e94\u0ec9 " + NativeRegisterActivity.formatAmount(counted) + " \u20ad", "\u0e81\u0eb1\u0e9a\u0e84\u0eb7\u0e99", "\u0e9b\u0eb4\u0e94\u0e81\u0eb0",
                            new ActivityRunnable(act8, rec, 11));
                    } catch (Exception e) { act8.showMessage("\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0ec3\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81"); }
                break;
            case 9:
                NativeRegisterActivity act9 = (NativeRegisterActivity) owner;
                Button disp = (Button) arg1;
                JSONObject o1 = (JSONObject) arg2;
                JSONObject d1 = (JSONObject) arg3;
                // Same guard as case 3: busy is set and the button disabled before the thread
                // starts.
                if (!act9.busy) { act9.busy = true; disp.setEnabled(false); new Thread(new ActionRunnable4(act9, o1, d1, disp, 13)).start(); }
                break;
            case 10:
                NativeRegisterActivity act10 = (NativeRegisterActivity) owner;
                Dialog dlg10 = (Dialog) arg1;
                JSONObject o2 = (JSONObject) arg2;
                JSONObject d2 = (JSONObject) arg3;
                {
                    // Dismisses the current dialog first. If the cart already has items, the
                    // dispatch task waits behind a confirmation that shows the order number;
                    // otherwise it runs at once.
                    dlg10.dismiss();
                    DispatchTask go = new DispatchTask(act10, o2, d2, 13);
                    if (act10.cartItems.length() > 0) ViewFactory.showDialog(act10, "alert", "\u0ea5\u0ec9\u0eb2\u0e87\u0e81\u0eb0\u0e95\u0ec8\u0eb2\u0e9b\u0eb1\u0e94\u0e88\u0eb8\u0e9a\u0eb1\u0e99?", Errors.appendField(o2, "number", new StringBuilder("\u0e88\u0eb0\u0ec1\u0e97\u0e99\u0e94\u0ec9\u0ea7\u0e8d\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e82\u0ead\u0e87\u0ead\u0ecd\u0ec0\u0e94\u0eb5 ")), "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81", "\u0ec1\u0e97\u0e99", go); else go.run();
                }
                break;
            case 11:
                NativeRegisterActivity act11 = (NativeRegisterActivity) owner;
                Dialog dlg11 = (Dialog) arg1;
                JSONObject sale = (JSONObject) arg3;
                String refundId = (String) arg2;
                {
                    // Dismisses the dialog before requesting the stop location with the reason
                    // no_sale, the refund id and the sale.
                    dlg11.dismiss(); act11.requestStopLocation("no_sale", refundId, null, null, null, sale);
                }
                break;
            case 12:
                String[] selectedIdHolder = (String[]) owner;
                String[] pickedId = (String[]) arg1;
                ActionRunnable4 refresh = (ActionRunnable4) arg2;
                Runnable[] reloadList = (Runnable[]) arg3;
                {
                    // The picked id is copied into the shared selection before refresh and reload
                    // run, so both read the new value.
                    selectedIdHolder[0] = pickedId[0]; refresh.run(); reloadList[0].run();
                }
                break;
            case 13:
                OwnerActivity actO1 = (OwnerActivity) owner;
                JSONArray branches1 = (JSONArray) arg1;
                String[] selectedId1 = (String[]) arg2;
                LabelUpdater reloadBxgy = (LabelUpdater) arg3;
                {
                    // Builds each label as code · name. The preselected index starts at 0 and is
                    // overwritten by each branch whose id equals the current selection, so with no
                    // match the first entry is chosen and with duplicates the last.
                    String[] labels1 = new String[branches1.length()];
                    int sel1 = 0;
                    for (int i = 0; i < branches1.length(); i++) {
                        labels1[i] = branches1.optJSONObject(i).optString("code") + " \u00b7 " + branches1.optJSONObject(i).optString("name");
                        if (branches1.optJSONObject(i).optString("id").equals(selectedId1[0])) sel1 = i;
                    }
                    // The dialog's choice goes to the handler, which holds the branch list, the
                    // selection holder and the reload callback.
                    actO1.showChoiceDialog("\u0e99\u0eb1\u0e9a\u0e97\u0eb5\u0ec8\u0eaa\u0eb2\u0e82\u0eb2", labels1, sel1,
                        new BranchChoiceHandler(selectedId1, branches1, reloadBxgy, 4));
                }
                break;
            case 14:
                OwnerActivity actO2 = (OwnerActivity) owner;
                JSONArray branches2 = (JSONArray) arg1;
                String[] selectedId2 = (String[]) arg2;
                TextView bxgyValSt = (TextView) arg3;
                {
                    // Same label and preselection rule as case 13.
                    String[] labels2 = new String[branches2.length()];
                    int sel2 = 0;
                    for (int i = 0; i < branches2.length(); i++) {
                        labels2[i] = branches2.optJSONObject(i).optString("code") + " \u00b7 " + branches2.optJSONObject(i).optString("name");
                        if (branches2.optJSONObject(i).optString("id").equals(selectedId2[0])) sel2 = i;
                    }
                    // Unlike cases 13 and 15, this handler also gets the label array and the text
                    // view that shows the chosen branch.
                    actO2.showChoiceDialog("\u0eaa\u0eb2\u0e82\u0eb2\u0e97\u0eb5\u0ec8\u0eae\u0eb1\u0e9a", labels2, sel2,
                        new SpinnerItemBinder(selectedId2, branches2, bxgyValSt, labels2, 1));
                }
                break;
            case 15:
                OwnerActivity actO3 = (OwnerActivity) owner;
                JSONArray branches3 = (JSONArray) arg1;
                String[] selectedId3 = (String[]) arg2;
                LabelUpdater reloadDiscountRules = (LabelUpdater) arg3;
                {
                    // Same label and preselection rule as case 13, with a different handler kind.
                    String[] labels3 = new String[branches3.length()];
                    int sel3 = 0;
                    for (int i = 0; i < branches3.length(); i++) {
                        labels3[i] = branches3.optJSONObject(i).optString("code") + " \u00b7 " + branches3.optJSONObject(i).optString("name");
                        if (branches3.optJSONObject(i).optString("id").equals(selectedId3[0])) sel3 = i;
                    }
                    actO3.showChoiceDialog("\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0eaa\u0eb2\u0e82\u0eb2", labels3, sel3,
                        new BranchChoiceHandler(selectedId3, branches3, reloadDiscountRules, 8));
                }
                break;
            case 16:
                OwnerActivity actO4 = (OwnerActivity) owner;
                JSONObject o3 = (JSONObject) arg3;
                String apptId = (String) arg2;
                Runnable reloadSched = (Runnable) arg1;
                {
                    // Only shows a confirmation with the order number. The cancellation, with the
                    // appointment id and the schedule reload, is left to the runnable passed to
                    // the dialog.
                    ViewFactory.showDialog(actO4, "alert", "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81 " + o3.optString("number") + "?", "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81\u0ec1\u0ea5\u0ec9\u0ea7\u0eae\u0eb1\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e88\u0eb2\u0e81\u0ec3\u0e9a\u0e99\u0eb5\u0ec9\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", "\u0e9a\u0ecd\u0ec8", "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81\u0ec3\u0e9a\u0eaa\u0eb1\u0ec8\u0e87",
                        new ActionRunnable2(actO4, apptId, reloadSched, 0));
                }
                break;
            default:
                VanActivity act12 = (VanActivity) owner;
                EditText qtyT = (EditText) arg1;
                String pid = (String) arg2;
                Dialog dlg12 = (Dialog) arg3;
                {
                        // Commas are stripped before parsing, so 1,250.5 reads as 1250.5. Text
                        // that fails to parse becomes -1 and is rejected like a negative value.
                        double n = -1; try { n = Double.parseDouble(qtyT.getText().toString().replace(",", "").trim()); } catch (Exception e) { n = -1; }
                        if (n < 0) { qtyT.setError("\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81\u0e95\u0ec9\u0ead\u0e87"); return; }
                        // Zero removes the product from the cart. Any other amount is rounded to
                        // three decimals: 1.23456, for example, becomes 1235 / 1000.0 = 1.235.
                        if (n == 0.0) act12.cart.remove(pid); else act12.cart.put(pid, Math.round(n * 1000) / 1000.0);
                        // Closes the dialog and redraws the cart only after a valid amount.
                        dlg12.dismiss(); act12.renderCart();
                }
                break;
        }
    }
}
