package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.ScanCamActivity;

/**
 * The scan button beside the barcode field of the product form (kind 1 edit, 2 new): the camera
 * scanner's first code goes into the field, which then takes the focus.
 */
public final class FocusEditClickListener implements View.OnClickListener {
    public final int kind;
    public final OwnerActivity activity;
    public final android.widget.EditText field;

    public FocusEditClickListener(OwnerActivity activity, android.widget.EditText field, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.field = field;
    }

    @Override
    public final void onClick(View v) {
        activity.pendingScanAction = new PendingAction(activity, field, kind);
        try {
            activity.startActivityForResult(new Intent(activity, ScanCamActivity.class), 47);
        } catch (Exception e) {
            activity.pendingScanAction = null;
            Toast.makeText(activity, "\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0ec9\u0ead\u0e87\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", Toast.LENGTH_SHORT).show();
        }
    }
}
