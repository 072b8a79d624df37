package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalbeto.pos.StaffActivity;

/**
 * Clicks of the staff screen's rows and buttons; value is what the kind works with:
 * 0 the detail's call button: opens the dialer with the phone number (value), digits and '+' only;
 * 1 a row of the staff list: opens that staff member's detail (value is the staff id).
 */
public final class StaffClickListener implements View.OnClickListener {
    public final StaffActivity activity;
    public final String value;
    public final int kind;

    public StaffClickListener(StaffActivity activity, String value, int kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // ACTION_DIAL only fills in the number; the user still places the call.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value.replaceAll("[^0-9+]", ""))));
                return;
            case 1:
                activity.showStaffDetail(value);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
