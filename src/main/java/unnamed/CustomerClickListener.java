package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalbeto.pos.CustomersActivity;

/**
 * Clicks of the customers screen; mode picks the action and value is its argument.
 * 0: dial the phone number value. 1: open customer value in the web back office (web handoff off
 * the UI thread). 2: open customer value's detail. 3: back (value unused).
 */
public final class CustomerClickListener implements View.OnClickListener {
    public final CustomersActivity activity;
    public final String value;
    public final int mode;

    public CustomerClickListener(CustomersActivity activity, String value, int mode) {
        this.activity = activity;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // ACTION_DIAL only fills the dialer; the user still places the call.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
                return;
            case 1:
                new Thread(new WebHandoffTask(activity, "/app/customers/" + value, 0)).start();
                return;
            case 2:
                activity.openCustomer = value;
                activity.refresh();
                return;
            case 3:
                activity.handleBack();
                return;
            default:
                throw new IllegalStateException("mode " + mode);
        }
    }
}
