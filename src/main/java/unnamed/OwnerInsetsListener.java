/*
 * Window insets listener whose mode selects one of two padding layouts, using the activity for
 * ViewFactory.dp values. Mode 0 pads the host view by the system bar and IME insets, and pads the
 * header row below the top inset. Every other mode pads a text label by 18 on all sides plus the
 * top system bar inset. Both branches return the insets unchanged, so child views still receive
 * them.
 */
package unnamed;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

public final class OwnerInsetsListener implements View.OnApplyWindowInsetsListener {
    public final int mode;
    public final OwnerActivity activity;
    public final View target;

    public OwnerInsetsListener(OwnerActivity activity, View view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = view;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int mode = this.mode;
        View target = this.target;
        OwnerActivity activity = this.activity;
        switch (mode) {
            case 0: {
                LinearLayout linearLayout = (LinearLayout) target;
                // Including the IME in the inset types makes the bottom padding grow while the
                // keyboard is shown.
                Insets insets = windowInsets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.ime());
                // The top is left at 0 on the host view because the top inset is applied to the
                // inner layout instead.
                view.setPadding(insets.left, 0, insets.right, insets.bottom);
                // For example, a top inset of 63 px with dp(10) yielding 30 gives the layout a top
                // padding of 93 px.
                linearLayout.setPadding(
                        ViewFactory.dp(activity, 12.0f),
                        insets.top + ViewFactory.dp(activity, 10.0f),
                        ViewFactory.dp(activity, 14.0f),
                        ViewFactory.dp(activity, 10.0f));
                return windowInsets;
            }
            default: {
                TextView label = (TextView) target;
                // Only the top inset is added here. The left, right and bottom paddings stay
                // fixed, whatever the system bars are.
                label.setPadding(
                        ViewFactory.dp(activity, 18.0f),
                        ViewFactory.dp(activity, 18.0f) + windowInsets.getInsets(WindowInsets.Type.systemBars()).top,
                        ViewFactory.dp(activity, 18.0f),
                        ViewFactory.dp(activity, 18.0f));
                return windowInsets;
            }
        }
    }
}
