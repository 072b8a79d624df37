/*
 * Handles two purchase-order form actions chosen by mode. Mode 0 checks that a store is chosen and
 * that at least one line is entered, then builds a JSON payload from the line inputs, locks the
 * buttons and starts TaskRunner3 on a new thread. Mode 1 expands two option name/value inputs into
 * every value combination and rebuilds a variants layout with one price and quantity row for each.
 * Both constructors share the eleven fields but store different things in them, so onClick casts
 * the fields per mode. The String arrays storeIds and secondary act as one-slot holders that are
 * read at click time.
 */
package unnamed;

import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mode 0 builds the purchase order payload and hands it to a background task;
 * mode 1 rebuilds one input row per combination of the two option value lists.
 */
public final class PurchaseOrderClickListener implements View.OnClickListener {
    /**
     * 0 for the submit constructor, 1 for the variant builder; onClick treats any non-zero value
     * as 1.
     */
    public final int mode;
    public final OwnerActivity activity;
    /**
     * Mode 0: the button whose click marks the payload as a draft. Mode 1: the first option's
     * values input.
     */
    public final TextView button;
    /**
     * Slot 0 holds the selected store id. In mode 0 a null there blocks submission; in mode 1 the
     * array is shared with the branch label and its click handler.
     */
    public final String[] storeIds;
    /**
     * Mode 0: the label that shows error messages. Mode 1: the layout that holds the generated
     * variant rows.
     */
    public final View container;
    /**
     * Mode 0: a LinkedHashMap from variant id to an Object[] of {qty EditText, cost EditText}.
     * Mode 1: a list refilled with one Object[] per generated row.
     */
    public final Object data;
    /**
     * Mode 0: the note input. Mode 1: the first option's name input.
     */
    public final EditText text;
    /**
     * Mode 0: a one-slot String[] holding an optional supplier id. Mode 1: the second option's
     * values input.
     */
    public final Object secondary;
    /**
     * Mode 0: the cancel button, disabled on submit. Mode 1: the second option's name input.
     */
    public final TextView secondaryButton;
    /**
     * Mode 0: a boolean[] handed to TaskRunner3. Mode 1: a JSONArray of branches, which may be
     * null.
     */
    public final Object flags;
    /**
     * Mode 0: the Dialog handed to TaskRunner3. Mode 1: the EditText whose text is passed to
     * createInputField for every price input.
     */
    public final KeyEvent.Callback dialog;

    public PurchaseOrderClickListener(final OwnerActivity activity, final Button poBtn2, final String[] s, final TextView poMsg2, final LinkedHashMap linkedHashMap, final EditText editText, final String[] array, final Button poBtnCancelAction, final boolean[] array2, final Dialog dialog) {
        this.mode = 0;
        this.activity = activity;
        this.button = poBtn2;
        this.storeIds = s;
        this.container = poMsg2;
        this.data = linkedHashMap;
        this.text = editText;
        this.secondary = array;
        this.secondaryButton = poBtnCancelAction;
        this.flags = array2;
        this.dialog = dialog;
    }

    /**
     * Parameter order does not follow field order: optionValues1 goes to button and optionName2
     * goes to secondaryButton.
     */
    public PurchaseOrderClickListener(final OwnerActivity activity, final EditText optionName1, final EditText optionValues1, final EditText optionName2, final EditText optionValues2, final LinearLayout variantsLayout, final ArrayList rowFields, final JSONArray branches, final String[] s, final EditText priceHint) {
        this.mode = 1;
        this.activity = activity;
        this.text = optionName1;
        this.button = optionValues1;
        this.secondaryButton = optionName2;
        this.secondary = optionValues2;
        this.container = variantsLayout;
        this.data = rowFields;
        this.flags = branches;
        this.storeIds = s;
        this.dialog = priceHint;
    }

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0: {
                final TextView message = (TextView) this.container;
                // A missing store is checked before empty lines, so only one message shows at a
                // time; both checks return with the buttons still enabled.
                if (this.storeIds[0] == null) {
                    message.setText("\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb2\u0e82\u0eb2\u0e97\u0eb5\u0ec8\u0eae\u0eb1\u0e9a");
                    message.setVisibility(View.VISIBLE);
                    return;
                }
                if (((LinkedHashMap) this.data).isEmpty()) {
                    message.setText("\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0ea2\u0ec8\u0eb2\u0e87\u0edc\u0ec9\u0ead\u0e8d 1 \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99");
                    message.setVisibility(View.VISIBLE);
                    return;
                }
                // Created outside the try, so the thread still receives the object if a put
                // throws; any exception is swallowed and whatever was put so far is passed on.
                final JSONObject jsonObject = new JSONObject();
                try {
                    final JSONArray jsonArray = new JSONArray();
                    for (final Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.data).entrySet()) {
                        // qty and cost go in as trimmed strings, not parsed numbers, in the map's
                        // insertion order.
                        jsonArray.put(new JSONObject().put("variantId", entry.getKey()).put("qty", ((EditText) ((Object[]) entry.getValue())[0]).getText().toString().trim()).put("cost", ((EditText) ((Object[]) entry.getValue())[1]).getText().toString().trim()));
                    }
                    // draft is true only when the clicked view is this.button; any other view that
                    // shares this listener submits a non-draft.
                    jsonObject.put("storeId", this.storeIds[0]).put("note", this.text.getText().toString().trim()).put("draft", view == this.button).put("lines", jsonArray);
                    // When no supplier is chosen, supplierId is left out entirely rather than put
                    // as null.
                    if (((String[]) this.secondary)[0] != null) {
                        jsonObject.put("supplierId", ((String[]) this.secondary)[0]);
                    }
                }
                catch (Exception ex) {
                }
                // Both buttons are disabled and the message hidden before the thread starts, so a
                // repeat tap cannot start a second submission while the buttons stay disabled.
                this.secondaryButton.setEnabled(false);
                this.button.setEnabled(false);
                this.container.setVisibility(View.GONE);
                // The payload, flags, dialog, both buttons and the message label all go to
                // TaskRunner3 with kind 7.
                new Thread(new TaskRunner3(this.activity, jsonObject, (boolean[]) this.flags, (Dialog) this.dialog, this.secondaryButton, this.button, message, 7)).start();
                return;
            }
            default: {
                final LinearLayout variantsLayout = (LinearLayout) this.container;
                final ArrayList rowFields = (ArrayList) this.data;
                final JSONArray branches = (JSONArray) this.flags;
                final ArrayList<String[]> list = new ArrayList<String[]>();
                // Option names are trimmed here; values are split below and trimmed piece by
                // piece.
                list.add(new String[] { this.text.getText().toString().trim(), ((EditText) this.button).getText().toString() });
                list.add(new String[] { ((EditText) this.secondaryButton).getText().toString().trim(), ((EditText) this.secondary).getText().toString() });
                // Cartesian product of the option values, one JSON object per combination.
                ArrayList<JSONObject> list2 = new ArrayList<JSONObject>();
                // Starts from one empty combination, so the first option that has values
                // multiplies into its values alone.
                list2.add(new JSONObject());
                for (final String[] array : list) {
                    final LinkedHashSet<String> set = new LinkedHashSet<String>();
                    // Values split on commas or newlines; empty pieces are dropped and repeats
                    // collapse, keeping first-occurrence order, e.g. "S, M,,S" gives {S, M}.
                    final String[] split = array[1].split("[,\\n]");
                    for (int length = split.length, i = 0; i < length; ++i) {
                        final String trim = split[i].trim();
                        if (!trim.isEmpty()) {
                            set.add(trim);
                        }
                    }
                    // An option with an empty name or no values is skipped, and the combinations
                    // stay as they were.
                    if (!array[0].isEmpty()) {
                        if (!set.isEmpty()) {
                            final ArrayList<JSONObject> list3 = new ArrayList<JSONObject>();
                            for (final JSONObject jsonObject2 : list2) {
                                for (final String s3 : set) {
                                    try {
                                        // Each existing combination is copied through its JSON
                                        // text, so the new key is not added to the shared
                                        // original. E.g. Size {S, M} followed by Color {Red, Blue}
                                        // gives S/Red, S/Blue, M/Red and M/Blue.
                                        final JSONObject jsonObject3 = new JSONObject(jsonObject2.toString());
                                        jsonObject3.put(array[0], s3);
                                        list3.add(jsonObject3);
                                    }
                                    catch (Exception ex2) {}
                                }
                            }
                            list2 = list3;
                        }
                    }
                }
                // Old rows and their field references are cleared together, so rowFields matches
                // the rows on screen, including after the early returns below, which leave both
                // empty.
                variantsLayout.removeAllViews();
                rowFields.clear();
                variantsLayout.setVisibility(View.VISIBLE);
                // A single empty combination means neither option contributed values, so a prompt
                // is shown instead of rows.
                if (list2.size() == 1 && list2.get(0).length() == 0) {
                    final TextView label = ViewFactory.createTextView(this.activity, "\u0ec3\u0eaa\u0ec8\u0e84\u0ec8\u0eb2\u0e82\u0ead\u0e87\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81 1 \u0e81\u0ec8\u0ead\u0e99", 13.0f, -4971722, false);
                    label.setPadding(0, ViewFactory.dp(this.activity, 12.0f), 0, ViewFactory.dp(this.activity, 8.0f));
                    variantsLayout.addView(label);
                    return;
                }
                // More than 100 combinations, e.g. 11 values by 10 giving 110, shows a warning and
                // builds no rows.
                if (list2.size() > 100) {
                    final TextView label2 = ViewFactory.createTextView(this.activity, "\u0eab\u0ebc\u0eb2\u0e8d\u0ec0\u0e81\u0eb5\u0e99 100 \u0ec1\u0e96\u0ea7 \u2014 \u0eab\u0ebc\u0eb8\u0e94\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0ea5\u0eb8\u0ec9\u0e99/\u0eaa\u0eb5", 13.0f, -4971722, false);
                    label2.setPadding(0, ViewFactory.dp(this.activity, 12.0f), 0, ViewFactory.dp(this.activity, 8.0f));
                    variantsLayout.addView(label2);
                    return;
                }
                final LinearLayout headerLayout = ViewFactory.createHorizontalRow(this.activity);
                headerLayout.setPadding(0, ViewFactory.dp(this.activity, 10.0f), 0, ViewFactory.dp(this.activity, 6.0f));
                // Header weights 1.4, 1.0 and 0.8, with a 6dp spacer, match each row's name, price
                // and qty columns so the columns line up.
                headerLayout.addView(ViewFactory.createTextView(this.activity, list2.size() + " \u0ea5\u0eb8\u0ec9\u0e99", 13.0f, -15195600, true), ViewFactory.createWeightParams(1.4f));
                final TextView priceHeaderLabel = ViewFactory.createTextView(this.activity, "\u0ea5\u0eb2\u0e84\u0eb2", 12.0f, -10984332, false);
                priceHeaderLabel.setGravity(Gravity.END);
                headerLayout.addView(priceHeaderLabel, ViewFactory.createWeightParams(1.0f));
                final View spacer = new View(this.activity);
                Errors.addSpacer(ViewFactory.dp(this.activity, 6.0f), 1, headerLayout, spacer);
                final TextView stockHeaderLabel = ViewFactory.createTextView(this.activity, "\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81", 12.0f, -10984332, false);
                stockHeaderLabel.setGravity(Gravity.END);
                headerLayout.addView(stockHeaderLabel, ViewFactory.createWeightParams(0.8f));
                variantsLayout.addView(headerLayout);
                // The branch label appears only when there is more than one branch; a null array
                // is treated like a single branch.
                if (branches != null) {
                    if (branches.length() > 1) {
                        final TextView branchHint = ViewFactory.createTextView(this.activity, "", 12.0f, -3665874, true);
                        branchHint.setPadding(0, 0, 0, ViewFactory.dp(this.activity, 6.0f));
                        final LabelUpdater labelUpdater = new LabelUpdater(branches, this.storeIds, branchHint);
                        // Run once now so the label has text before any tap; the same updater is
                        // handed to the click handler.
                        labelUpdater.run();
                        branchHint.setOnClickListener(new PosClickListener(this.activity, branches, this.storeIds, labelUpdater, 15));
                        variantsLayout.addView(branchHint);
                    }
                }
                for (final JSONObject jsonObject4 : list2) {
                    final StringBuilder sb = new StringBuilder();
                    final Iterator<String> keys = jsonObject4.keys();
                    // The row name joins the combination's values with " / " in the JSONObject's
                    // key order, e.g. "M / Blue".
                    while (keys.hasNext()) {
                        if (sb.length() > 0) {
                            sb.append(" / ");
                        }
                        sb.append(jsonObject4.optString(keys.next()));
                    }
                    this.activity.addDivider(variantsLayout, 0);
                    final LinearLayout row = ViewFactory.createHorizontalRow(this.activity);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(0, ViewFactory.dp(this.activity, 8.0f), 0, ViewFactory.dp(this.activity, 8.0f));
                    final TextView nameLabel = ViewFactory.createTextView(this.activity, sb.toString(), 14.0f, -15195600, true);
                    nameLabel.setMaxLines(2);
                    row.addView(nameLabel, ViewFactory.createWeightParams(1.4f));
                    // The priceHint text is read again for every row; when it is blank, a fixed
                    // default label is passed instead.
                    final String trim2 = ((EditText) this.dialog).getText().toString().trim();
                    final String s4 = trim2.isEmpty() ? "\u0ea5\u0eb2\u0e84\u0eb2" : trim2;
                    final EditText priceInput2 = this.activity.createInputField(s4);
                    row.addView(priceInput2, new LinearLayout.LayoutParams(0, ViewFactory.dp(this.activity, 42.0f), 1.0f));
                    final View spacer2 = new View(this.activity);
                    Errors.addSpacer(ViewFactory.dp(this.activity, 6.0f), 1, row, spacer2);
                    final EditText qtyInput2 = this.activity.createInputField("0");
                    row.addView(qtyInput2, new LinearLayout.LayoutParams(0, ViewFactory.dp(this.activity, 42.0f), 0.8f));
                    variantsLayout.addView(row);
                    // Entries are {combination, price input, qty input} and are added in the same
                    // order as the rows.
                    rowFields.add(new Object[] { jsonObject4, priceInput2, qtyInput2 });
                }
                return;
            }
        }
    }
}
