package unnamed;

import android.app.Activity;

/**
 * What a fragment is attached to: the activity that hosts it.
 */
public final class FragmentHost {
    public final Activity activity;

    public FragmentHost(Activity activity) {
        this.activity = activity;
    }
}
