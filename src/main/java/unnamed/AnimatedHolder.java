package unnamed;

import android.view.View;

/**
 * The view whose visibility a VisibilityAnimator drives.
 */
public class AnimatedHolder {
    public final View view;

    public AnimatedHolder(View view) {
        this.view = view;
    }
}
