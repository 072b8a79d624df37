/*
 * One click listener whose behaviour is chosen by an integer mode fixed at construction; the five
 * untyped fields are cast back to mode-specific types inside onClick. The typed constructors fix
 * modes 2, 4 and 7 and put their arguments into the slots those branches read. The general
 * constructor serves the other modes, so its caller must pass objects that match the casts for the
 * chosen mode, or onClick fails with a ClassCastException. Some branches check input and then
 * start a background thread; others act at once on the calling thread.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.VanActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RegisterClickHandler implements View.OnClickListener {
    public final Object activity;
    public final Object bindings;
    public final Object extras;
    public final Object payload;
    public final Object dialogRef;
    /**
     * Selects the branch in onClick: 0 to 6 have their own cases, and any other value, including
     * 7, goes to the default branch.
     */
    public final int mode;

    public RegisterClickHandler(final Object activity,
                                 final Object bindings,
                                 final Object extras,
                                 final Object payload,
                                 final Object dialogRef,
                                 final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.bindings = bindings;
        this.extras = extras;
        this.payload = payload;
        this.dialogRef = dialogRef;
    }

    /**
     * Product goes to payload and the main price unit to extras, matching the casts in case 2
     * rather than the argument order.
     */
    public RegisterClickHandler(final NativeRegisterActivity activity,
                                 final LinkedHashMap checkboxMap,
                                 final JSONObject product,
                                 final JSONObject mainPriceUnit,
                                 final JSONArray modifierRules) {
        this.mode = 2;
        this.activity = activity;
        this.bindings = checkboxMap;
        this.payload = product;
        this.extras = mainPriceUnit;
        this.dialogRef = modifierRules;
    }

    /**
     * The selected-id array goes to extras and the renderer to payload, as case 4 reads them.
     */
    public RegisterClickHandler(final OwnerActivity activity,
                                 final EditText input,
                                 final Dialog dialog,
                                 final String[] currentSelectedId,
                                 final ScannedItemsRenderer itemsRenderer) {
        this.mode = 4;
        this.activity = activity;
        this.bindings = input;
        this.dialogRef = dialog;
        this.extras = currentSelectedId;
        this.payload = itemsRenderer;
    }

    /**
     * Mode 7 has no case label of its own and is handled by the default branch.
     */
    public RegisterClickHandler(final VanActivity activity,
                                 final EditText input,
                                 final String key,
                                 final Dialog dialog,
                                 final UiActionRunnable onSave) {
        this.mode = 7;
        this.activity = activity;
        this.bindings = input;
        this.extras = key;
        this.dialogRef = dialog;
        this.payload = onSave;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(final View view) {
        switch (mode) {
            // Receives a van load. Input i is paired with variant id i, so variantIds needs at
            // least as many entries as inputs. Any failure, including a missing id or a JSON
            // error, is caught and shown as a message, and the dialog stays open.
            case 0: {
                NativeRegisterActivity activity = (NativeRegisterActivity) this.activity;
                ArrayList<EditText> inputs = (ArrayList<EditText>) bindings;
                ArrayList<String> variantIds = (ArrayList<String>) extras;
                JSONObject load = (JSONObject) payload;
                Dialog dialog = (Dialog) dialogRef;
                try {
                    JSONArray lines = new JSONArray();
                    for (int i = 0; i < inputs.size(); i++) {
                        // A negative parsed amount is stored as 0, so -5 becomes 0 while 12 stays
                        // 12.
                        lines.put(new JSONObject()
                                .put("variantId", variantIds.get(i))
                                .put("received", Math.max(0, NativeRegisterActivity.parseAmount(inputs.get(i).getText().toString()))));
                    }
                    activity.offlineStore.queueVanRequest(
                            "van_load_receive",
                            new JSONObject()
                                    .put("id", NativeRegisterActivity.randomId())
                                    .put("requestId", load.getString("id"))
                                    .put("lines", lines)
                                    .put("userId", activity.currentStaff.getString("id"))
                                    .put("createdAt", NativeRegisterActivity.nowIsoString()));
                    // The request is queued before the status changes, so if queueing throws, the
                    // load keeps its old status; the status is set before saveData runs.
                    load.put("status", "received");
                    VanStore.saveData(activity, activity.config);
                    activity.startSync(false);
                    new Thread(new RegisterActivityTask(activity, 12)).start();
                    // The dialog closes only after queueing, saving, starting sync and starting
                    // the thread have all succeeded.
                    dialog.dismiss();
                    activity.showMessage("ຮັບເຄື່ອງແລ້ວ · ອັບເດດສະຕັອກໃນລົດ");
                    activity.buildRouteScreen();
                } catch (Exception ex) {
                    activity.showMessage(ex.getMessage());
                }
                break;
            }
            // PIN entry: non-digits are stripped first, so "12 34-56" becomes "123456" and passes,
            // while "12345" gets a length error on the field. On success the button is disabled
            // and relabelled before the background task starts, so it takes no further taps while
            // the task is running.
            case 1: {
                NativeRegisterActivity activity = (NativeRegisterActivity) this.activity;
                EditText pinInput = (EditText) bindings;
                Button receiveBtn = (Button) extras;
                JSONObject tx = (JSONObject) payload;
                EditText errView = (EditText) dialogRef;
                String pinText = pinInput.getText().toString().replaceAll("\\D", "");
                if (pinText.length() != 6) {
                    pinInput.setError("ຕ້ອງມີ 6 ຕົວ");
                } else {
                    receiveBtn.setEnabled(false);
                    receiveBtn.setText("ກຳລັງເຊື່ອມ…");
                    new Thread(new PosUiTask(activity, tx, pinText, errView, receiveBtn, 3)).start();
                }
                break;
            }
            // Collects the keys of checked boxes into a set, has ModifierPricing validate them
            // against the rules, and adds the result to the cart. If validation throws, its
            // message is shown and addModifiedToCart is not called.
            case 2: {
                NativeRegisterActivity activity = (NativeRegisterActivity) this.activity;
                LinkedHashMap<String, CheckBox> checkboxMap =
                        (LinkedHashMap<String, CheckBox>) bindings;
                JSONObject product = (JSONObject) payload;
                JSONObject mainPriceUnit = (JSONObject) extras;
                JSONArray modifierRules = (JSONArray) dialogRef;
                try {
                    HashSet<String> selectedIds = new HashSet<>();
                    for (Map.Entry<String, CheckBox> entry : checkboxMap.entrySet()) {
                        if (entry.getValue().isChecked()) {
                            selectedIds.add(entry.getKey());
                        }
                    }
                    activity.addModifiedToCart(
                            ModifierPricing.validateSelections(modifierRules, selectedIds), product, mainPriceUnit);
                } catch (Exception e) {
                    activity.showMessage(e.getMessage());
                }
                break;
            }
            // Branch picker: if the cache holds any entries, a short toast is shown and no dialog
            // opens. Otherwise each branch is listed as code, a dot, then name.
            case 3: {
                OwnerActivity activity = (OwnerActivity) this.activity;
                LinkedHashMap<String, JSONObject> cache =
                        (LinkedHashMap<String, JSONObject>) bindings;
                JSONArray arr = (JSONArray) extras;
                String[] currentSelectedId = (String[]) payload;
                TextView cashierInfo = (TextView) dialogRef;
                if (!cache.isEmpty()) {
                    Toast.makeText(activity, "\u0ea5\u0ec9\u0eb2\u0e87\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e81\u0ec8\u0ead\u0e99 \u0e88\u0eb6\u0ec8\u0e87\u0e9b\u0ec8\u0ebd\u0e99\u0eaa\u0eb2\u0e82\u0eb2\u0ec4\u0e94\u0ec9", Toast.LENGTH_SHORT).show();
                } else {
                    String[] names = new String[arr.length()];
                    int selected = 0;
                    for (int i = 0; i < arr.length(); i++) {
                        names[i] =
                                arr.optJSONObject(i).optString("code")
                                        + " · "
                                        + arr.optJSONObject(i).optString("name");
                        // Preselects the entry whose id equals the current selection; if none
                        // matches, index 0 stays selected, and if several match, the last one
                        // wins.
                        if (arr.optJSONObject(i).optString("id").equals(currentSelectedId[0]))
                            selected = i;
                    }
                    activity.showChoiceDialog(
                            "ນັບທີ່ສາຂາ",
                            names,
                            selected,
                            new SpinnerItemBinder(currentSelectedId, arr, cashierInfo, names, 0));
                }
                break;
            }
            // Blank or whitespace-only input does nothing and leaves the dialog open; otherwise
            // the dialog closes and the trimmed value goes to a background task along with the
            // current selected id.
            case 4: {
                OwnerActivity activity = (OwnerActivity) this.activity;
                EditText input = (EditText) bindings;
                Dialog dg = (Dialog) dialogRef;
                String[] currentSelectedId = (String[]) extras;
                ScannedItemsRenderer itemsRenderer = (ScannedItemsRenderer) payload;
                String v = input.getText().toString().trim();
                if (!v.isEmpty()) {
                    dg.dismiss();
                    new Thread(new PosUiTask(activity, new String[]{v}, currentSelectedId[0], new int[]{1}, itemsRenderer, 8)).start();
                }
                break;
            }
            // In this mode the activity field holds an accumulator array, not an activity.
            // Elements 1 and 2 of paymentInfo are copied into slot 0 of the accumulated and
            // proceed arrays first, and then both tasks run in order on the calling thread.
            case 5: {
                String[] accumulated = (String[]) activity;
                String[] paymentInfo = (String[]) bindings;
                String[] proceed = (String[]) extras;
                PosUiTask activityTask = (PosUiTask) payload;
                CompletionTask completionTask =
                        (CompletionTask)
                        dialogRef;
                accumulated[0] = paymentInfo[1];
                proceed[0] = paymentInfo[2];
                activityTask.run();
                completionTask.run();
                break;
            }
            // Wallet amount: commas are removed before parsing, so "1,250.5" gives 1250.5. Empty
            // or unparsable text leaves the -1 value, which fails the check just as any negative
            // number does, while zero is accepted. The save button is disabled before the task
            // starts.
            case 6: {
                VanActivity activity = (VanActivity) this.activity;
                EditText amountEt = (EditText) bindings;
                Button saveBtn = (Button) extras;
                EditText pinEt = (EditText) payload;
                Dialog dialog = (Dialog) dialogRef;
                double wallet = -1.0;
                try {
                    wallet =
                            Double.parseDouble(
                                    amountEt.getText().toString().replace(",", "").trim());
                } catch (Exception ignored) {
                }
                if (wallet < 0) {
                    amountEt.setError("\u0ec3\u0eaa\u0ec8\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0ec0\u0e87\u0eb4\u0e99");
                } else {
                    saveBtn.setEnabled(false);
                    new Thread(
                                    new VanAmountTask(
                                            activity, wallet, pinEt, dialog, saveBtn, amountEt))
                            .start();
                }
                break;
            }
            // Returned quantity: parsing and the non-negative check work as in mode 6. The value
            // is rounded to three decimals before it is stored under key, so 1.23456 becomes
            // round(1234.56)/1000 = 1.235. The dialog is dismissed before onSave runs.
            default: {
                VanActivity activity = (VanActivity) this.activity;
                EditText input = (EditText) bindings;
                String key = (String) extras;
                Dialog dialog = (Dialog) dialogRef;
                UiActionRunnable onSave = (UiActionRunnable) payload;
                double returned = -1.0;
                try {
                    returned =
                            Double.parseDouble(
                                    input.getText().toString().replace(",", "").trim());
                } catch (Exception ignored) {
                }
                if (returned < 0) {
                    input.setError("ຈຳນວນບໍ່ຖືກຕ້ອງ");
                } else {
                    activity.returnedQuantities.put(
                            key, Math.round(returned * 1000.0) / 1000.0);
                    dialog.dismiss();
                    onSave.run();
                }
                break;
            }
        }
    }
}
