/*
 * On a pick at position pos, writes the id of the JSON object at pos into ids[0] and shows
 * labels[pos]; ids is a one-slot array shared with its creator. Both mode branches do the same.
 */
package unnamed;

import android.widget.TextView;

import org.json.JSONArray;

// Stores the id of the selected item and shows its label.
public final class SpinnerItemBinder implements ItemPicker {
    public final int mode;
    public final String[] ids; public final JSONArray items; public final TextView label; public final String[] labels;
    public SpinnerItemBinder(String[] ids, JSONArray items, TextView label, String[] labels, int mode) {
        this.mode = mode; this.ids = ids; this.items = items; this.label = label; this.labels = labels;
    }
    @Override public final void onItemSelected(int pos) {
        switch (mode) {
            case 0:
                // pos must index a JSON object in items and a slot in labels, since optJSONObject
                // gives null for any other position.
                ids[0] = items.optJSONObject(pos).optString("id");
                label.setText(labels[pos]);
                break;
            default:
                ids[0] = items.optJSONObject(pos).optString("id");
                label.setText(labels[pos]);
                break;
        }
    }
}
