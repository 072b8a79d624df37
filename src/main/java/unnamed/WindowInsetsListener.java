/*
 * Stores the latest insets on an InsetAwareView and lets it skip drawing when there is no top
 * inset and no background. It then relayouts the view and consumes the system window insets so
 * they are not passed on.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

final public class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Throws ClassCastException if the listener is attached to any other view type.
        InsetAwareView insetAwareView = (InsetAwareView) v;

        boolean hasInsets = insets.getSystemWindowInsetTop() > 0;
        insetAwareView.lastInsets = insets;
        insetAwareView.hasTopInset = hasInsets;
        insetAwareView.setWillNotDraw(!hasInsets && insetAwareView.getBackground() == null);
        insetAwareView.requestLayout();
        return insets.consumeSystemWindowInsets();
    }
}
