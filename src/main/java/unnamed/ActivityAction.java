package unnamed;

import android.app.Activity;

/**
 * Kind 7: the confirm action of the web register's "leave the register?" dialog: closes the
 * screen (open bills and tables stay saved on the device).
 */
public final class ActivityAction implements Runnable {
    public final Activity activity;
    public final int kind;

    public ActivityAction(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7:
                activity.finish();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
