package unnamed;

import android.view.View;

/**
 * API 30 accessibility property of a view: its state description (text label).
 */
public abstract class ViewPropertyCompat {
    public static CharSequence getTextLabel(View view) {
        return view.getStateDescription();
    }

    public static void setTextLabel(View view, CharSequence description) {
        view.setStateDescription(description);
    }
}
