package unnamed;

import android.view.View;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONArray;

// Opens a choice dialog for a category (kind 0) or a unit (any other kind).
// Entry 0 of the labels means "none"; the rest are the "name" values of the array,
// and the entry whose "id" matches the activity's current selection is preselected.
public final class OwnerChoiceClickListener implements View.OnClickListener {
	public final OwnerActivity activity;
	public final TextView textView;
	public final JSONArray array;
	public final int kind;

	public OwnerChoiceClickListener(final OwnerActivity activity, final JSONArray list, final TextView textView, final int kind) {
		this.kind = kind;
		this.activity = activity;
		this.array = list;
		this.textView = textView;
	}

	@Override
	public final void onClick(final View v) {
		String dialogTitle;
		String[] labels;
		int preselect;
		switch (kind) {
			case 0: {
				final JSONArray list2 = this.array;
				// A null array gives m = 0, so the dialog shows only entry 0 and preselect stays
				// 0.
				final int m = (list2 == null) ? 0 : (list2.length());
				labels = new String[m + 1];
				labels[0] = "ບໍ່ມີໝວດ";
				preselect = 0;
				int j = 0;
				while (j < m) {
					// Labels sit one past their array index because of entry 0; array item 2
					// becomes label 3.
					final int offset2 = j + 1;
					labels[offset2] = (list2.optJSONObject(j)).optString("name");
					// If several ids match the selection, the last match is preselected.
					if ((list2.optJSONObject(j)).optString("id").equals(this.activity.selectedCategoryId)) {
						preselect = offset2;
					}
					++j;
				}
				dialogTitle = "ເລືອກໝວດ";

				// The callback receives the same array and labels, so a chosen index maps back by
				// subtracting one.
				this.activity.showChoiceDialog(dialogTitle, labels, preselect,
						new OwnerChoiceCallback(this.activity, list2, textView, labels, 0));
				break;
			}
			default: {
				final JSONArray list = this.array;
				final int n = (list == null) ? 0 : (list.length());
				labels = new String[n + 1];
				labels[0] = "ບໍ່ລະບຸ";
				preselect = 0;
				int i = 0;
				while (i < n) {
					final int offset = i + 1;
					labels[offset] = (list.optJSONObject(i)).optString("name");
					if ((list.optJSONObject(i)).optString("id").equals(this.activity.selectedUnitId)) {
						preselect = offset;
					}
					++i;
				}
				dialogTitle = "ເລືອກຫົວໜ່ວຍ";

				this.activity.showChoiceDialog(dialogTitle, labels, preselect,
						new OwnerChoiceCallback(this.activity, list, textView, labels, 1));
			}
		}
	}
}
