package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalbeto.pos.VanActivity;

/**
 * Clicks of the van screen that carry one string; mode picks the action and value is its argument.
 * 0: open van value's detail (a card of the van list).
 * 1: dial the phone number value (a stop's call button).
 * 2: open the back-office page value (a path such as "/app/vansale/<id>") in the web page, after
 *    a web handoff made off the UI thread (VanHandoffRunnable).
 * 3: load from source value (a warehouse/branch chip of the load screen): the van payload is
 *    fetched again with "?from=value"; the cart stays.
 */
public final class PhoneCallClickListener implements View.OnClickListener {
    public final VanActivity activity;
    public final String value;
    public final int mode;

    public PhoneCallClickListener(VanActivity activity, String value, int mode) {
        this.activity = activity;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.openDetail(value);
                return;
            case 1:
                // ACTION_DIAL only fills the dialer; the user still places the call.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
                return;
            case 2:
                new Thread(new VanHandoffRunnable(activity, value, 0)).start();
                return;
            case 3:
                activity.startLoad(value);
                return;
            default:
                throw new IllegalStateException("mode " + mode);
        }
    }
}
