package unnamed;

import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONArray;

/**
 * The category (kind 0) or unit (other kinds) picked in the new-product form. Row 0 of labels is
 * "none", row i is item i - 1; the id goes to the activity, which the save listener reads.
 */
public final class OwnerChoiceCallback implements ItemPicker {
    public final int kind;
    public final OwnerActivity activity;
    public final JSONArray items;
    public final TextView label;
    public final String[] labels;

    public OwnerChoiceCallback(OwnerActivity activity, JSONArray items, TextView label, String[] labels, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
        this.label = label;
        this.labels = labels;
    }

    @Override
    public final void onItemSelected(int which) {
        String id = which == 0 ? null : items.optJSONObject(which - 1).optString("id");
        switch (kind) {
            case 0:
                activity.selectedCategoryId = id;
                break;
            default:
                activity.selectedUnitId = id;
                break;
        }
        label.setText(labels[which]);
        // The placeholder grey marks "none", as in ItemSelectListener.
        label.setTextColor(which == 0 ? -3881780 : -15195600);
    }
}
