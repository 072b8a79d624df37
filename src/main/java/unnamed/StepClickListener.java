package unnamed;

import android.view.View;
import android.widget.EditText;

import com.dalbeto.pos.OwnerActivity;

/**
 * The -/+ buttons of a counted line: kind 0 takes one off (never below 0), any other kind adds
 * one. Text that is not a number counts as 0.
 */
public final class StepClickListener implements View.OnClickListener {
    public final int kind;
    public final EditText field;

    public StepClickListener(EditText field, int kind) {
        this.kind = kind;
        this.field = field;
    }

    @Override
    public final void onClick(View v) {
        double value;
        try {
            value = Double.parseDouble(field.getText().toString().trim());
        } catch (Exception e) {
            value = 0;
        }
        switch (kind) {
            case 0:
                value = Math.max(0, value - 1);
                break;
            default:
                value = value + 1;
                break;
        }
        field.setText(OwnerActivity.formatQuantity(value));
    }
}
