/*
 * Opens a single-choice dialog over a JSON list of named entries, for one of three lists chosen by
 * kind (0, 1 or 2). The three cases differ only in the title, the label of the fixed first row,
 * and the kind handed to ItemSelectListener. Each entry's name becomes a row, and the row whose id
 * matches nameSlot[0] is preselected. The shared arrays and the label are passed on to
 * ItemSelectListener, which handles the pick.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONArray;

public final class OptionPickerClickListener implements View.OnClickListener {
    public final int kind;
    public final OwnerActivity activity;
    public final JSONArray items;
    /**
     * One-element array whose slot holds the id of the current choice; it is compared with each
     * entry's id.
     */
    public final String[] nameSlot;
    public final boolean[] busy;
    public final TextView label;

    public OptionPickerClickListener(OwnerActivity activity, JSONArray items, String[] nameSlot, boolean[] busy, TextView label, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
        this.nameSlot = nameSlot;
        this.busy = busy;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                String title = "ເລືອກຜູ້ສະໜອງ";
                JSONArray list = this.items;
                // A null list counts as zero entries, which leaves only the fixed first row.
                int count = list == null ? 0 : list.length();
                // Row 0 is the fixed no-choice row, so entry index n maps to row n + 1.
                String[] names = new String[count + 1];
                names[0] = "ບໍ່ລະບຸ";
                String[] selectedId = nameSlot;
                int selected = 0;
                for (int index = 0; index < count; index++) {
                    int position = index + 1;
                    names[position] = list.optJSONObject(index).optString("name");
                    // Example: with two entries and nameSlot[0] equal to the second id, names has
                    // 3 rows and selected is 2. With no match, or a null slot, row 0 stays
                    // selected; with duplicate ids, the last match wins.
                    if (list.optJSONObject(index).optString("id").equals(selectedId[0])) {
                        selected = position;
                    }
                }
                activity.showChoiceDialog(title, names, selected, new ItemSelectListener(busy, selectedId, list, label, names, 0));
                return;
            }
            case 1: {
                String title = "ເລືອກໝວດ";
                JSONArray list = this.items;
                // Same steps as kind 0, with a different title and first-row label, and kind 1
                // passed on.
                int count = list == null ? 0 : list.length();
                String[] names = new String[count + 1];
                names[0] = "ບໍ່ມີໝວດ";
                String[] selectedId = nameSlot;
                int selected = 0;
                for (int index = 0; index < count; index++) {
                    int position = index + 1;
                    names[position] = list.optJSONObject(index).optString("name");
                    if (list.optJSONObject(index).optString("id").equals(selectedId[0])) {
                        selected = position;
                    }
                }
                activity.showChoiceDialog(title, names, selected, new ItemSelectListener(busy, selectedId, list, label, names, 1));
                return;
            }
            default: {
                String title = "ເລືອກຫົວໜ່ວຍ";
                JSONArray list = this.items;
                // Any kind other than 0 or 1 lands here, and it passes kind 2 on.
                int count = list == null ? 0 : list.length();
                String[] names = new String[count + 1];
                names[0] = "ບໍ່ລະບຸ";
                String[] selectedId = nameSlot;
                int selected = 0;
                for (int index = 0; index < count; index++) {
                    int position = index + 1;
                    names[position] = list.optJSONObject(index).optString("name");
                    if (list.optJSONObject(index).optString("id").equals(selectedId[0])) {
                        selected = position;
                    }
                }
                activity.showChoiceDialog(title, names, selected, new ItemSelectListener(busy, selectedId, list, label, names, 2));
                return;
            }
        }
    }
}
