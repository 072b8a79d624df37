package unnamed;

import android.view.View;

public abstract class TooltipHelper {
    /** Shows text as the view's long-press/hover tooltip; null removes it. */
    public static void setTooltip(View view, CharSequence text) {
        view.setTooltipText(text);
    }
}
