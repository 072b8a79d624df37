package unnamed;

import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * The "several variants" switch of the new-product form: every change re-applies which parts of
 * the form show (the visibility task), and turning it on puts the cursor in the first option's
 * values.
 */
public final class VariantSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Runnable visibility;
    public final EditText firstValues;

    public VariantSwitchListener(Runnable visibility, EditText firstValues) {
        this.visibility = visibility;
        this.firstValues = firstValues;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        visibility.run();
        if (checked) {
            firstValues.requestFocus();
        }
    }
}
