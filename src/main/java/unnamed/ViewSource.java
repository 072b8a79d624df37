package unnamed;

import android.view.View;

/**
 * Where a fragment's views are found.
 */
public abstract class ViewSource {
    public abstract View findViewById(int id);

    /** True when there are views to look in. */
    public abstract boolean isShowing();
}
