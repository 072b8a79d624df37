package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Kind 0: the back header over a web page opened from store management (RegisterActivity with
 * "managementDetail"): closes the page and returns to the screen that opened it.
 */
public final class BackClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public BackClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
