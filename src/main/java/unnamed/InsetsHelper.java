package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class InsetsHelper {
    /**
     * Below API 30 the insets-animation callback is not called by the platform: a listener kept
     * in the view's tag gets the insets first.
     */
    public static void prepare(WindowInsets insets, View view) {
        Object callback = view.getTag(R.id.tag_window_insets_animation_callback);
        if (callback instanceof View.OnApplyWindowInsetsListener) {
            ((View.OnApplyWindowInsetsListener) callback).onApplyWindowInsets(view, insets);
        }
    }
}
