package unnamed;

import android.content.Context;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * A layout that keeps the last window insets it was given. With fitsSystemWindows set, a
 * WindowInsetsListener records them and consumes the system window insets.
 */
public class InsetAwareView extends FrameLayout {
    public WindowInsets lastInsets;
    /** True while the last insets had a positive top system inset. */
    public boolean hasTopInset;

    public InsetAwareView(Context context) {
        super(context);
        if (getFitsSystemWindows()) {
            setOnApplyWindowInsetsListener(new WindowInsetsListener());
        }
    }
}
