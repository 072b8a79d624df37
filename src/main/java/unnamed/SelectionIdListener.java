package unnamed;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;

/**
 * setOnItemSelectedListener callback for a spinner backed by API options. {@code
 * selected[0]} is written with the selected option's {@code id}. The options
 * array must be positionally aligned with the adapter data.
 */
public final class SelectionIdListener implements AdapterView.OnItemSelectedListener {
    public final String[] selectedId;
    public final JSONArray options;

    public SelectionIdListener(String[] selected, JSONArray options) {
        this.selectedId = selected;
        this.options = options;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Position indexes options directly, so every position must hold an object; a missing id
        // stores an empty string.
        selectedId[0] = options.optJSONObject(position).optString("id");
    }

    @Override
    public void onNothingSelected(AdapterView parent) {}
}
