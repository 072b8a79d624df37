package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A modifier checkbox of the modifier screen. Checking one more box than the group's maxSelect
 * allows: a single-choice group (maxSelect 1) moves the choice to the new box, a larger group
 * refuses the new box. Unchecking is always allowed; minSelect is checked when the line is added
 * (ModifierPricing.validateSelections).
 */
public final class ModifierToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final JSONObject group;
    public final ArrayList<CheckBox> boxes;
    public final CheckBox box;

    public ModifierToggleListener(JSONObject group, ArrayList<CheckBox> boxes, CheckBox box) {
        this.group = group;
        this.boxes = boxes;
        this.box = box;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (!checked) return;
        int max = group.optInt("maxSelect", Integer.MAX_VALUE);
        int count = 0;
        for (CheckBox other : boxes) {
            if (other.isChecked()) count++;
        }
        if (count <= max) return;
        if (max == 1) {
            for (CheckBox other : boxes) {
                if (other != box && other.isChecked()) other.setChecked(false);
            }
        } else {
            box.setChecked(false);
        }
    }
}
