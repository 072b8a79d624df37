/*
 * Applies a pick from a list whose first entry means no selection. It sets a one-slot flag, stores
 * the chosen item's id in a one-slot array, and updates the text and colour of a view.
 */
package unnamed;

import android.widget.TextView;

import org.json.JSONArray;

public final class ItemSelectListener implements ItemPicker
{
    public final int kind;
    public final boolean[] checked;
    public final String[] selectedIds;
    public final JSONArray items;
    public final TextView view;
    public final String[] labels;

    public ItemSelectListener(final boolean[] checked, final String[] selectedIds, final JSONArray items, final TextView view, final String[] labels, final int kind) {
        this.kind = kind;
        this.checked = checked;
        this.selectedIds = selectedIds;
        this.items = items;
        this.view = view;
        this.labels = labels;
    }
    
    @Override
    public final void onItemSelected(final int n) {
        this.checked[0] = true;
        // Index 0 clears the id, and index n reads items[n-1], so labels holds one more entry than
        // items; e.g. n = 2 reads items[1].
        this.selectedIds[0] = ((n == 0) ? null : this.items.optJSONObject(n - 1).optString("id"));
        this.view.setText(this.labels[n]);
        this.view.setTextColor((n == 0) ? -3881780 : -15195600);
    }
}
