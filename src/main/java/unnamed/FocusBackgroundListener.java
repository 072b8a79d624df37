/*
 * Swaps a LinearLayout's background between two GradientDrawables as a watched view gains or loses
 * focus.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final LinearLayout layout;
    public final GradientDrawable focusedBackground;
    public final GradientDrawable unfocusedBackground;

    public FocusBackgroundListener(final LinearLayout layout, final GradientDrawable focusedBackground, final GradientDrawable unfocusedBackground) {
        this.layout = layout;
        this.focusedBackground = focusedBackground;
        this.unfocusedBackground = unfocusedBackground;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        // Gaining focus picks focusedBackground and losing it picks unfocusedBackground; the
        // layout that changes need not be the view whose focus changed.
        final GradientDrawable gradientDrawable = hasFocus ? this.focusedBackground : this.unfocusedBackground;

        this.layout.setBackground(gradientDrawable);
    }
}
