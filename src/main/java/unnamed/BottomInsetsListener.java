/*
 * Keeps a view's bottom margin 22 dp above the system bars each time window insets are applied,
 * writing the held layout params back onto the view.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.dalbeto.pos.OwnerActivity;

public final class BottomInsetsListener implements View.OnApplyWindowInsetsListener
{
    public final int kind;
    public final OwnerActivity activity;
    public final FrameLayout.LayoutParams params;

    public BottomInsetsListener(final OwnerActivity activity, final FrameLayout.LayoutParams params, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.params = params;
    }
    
    @Override
    public final WindowInsets onApplyWindowInsets(final View view, final WindowInsets windowInsets) {
        final OwnerActivity activity = this.activity;
        // The margin is rebuilt from the current insets on every call, so repeated passes do not
        // add up; a larger bar inset simply raises it.
        this.params.bottomMargin = ViewFactory.dp(activity, 22.0f) + windowInsets.getInsets(WindowInsets.Type.systemBars()).bottom;
        view.setLayoutParams(this.params);
        return windowInsets;
    }
}
