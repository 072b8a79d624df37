package unnamed;

import android.view.View;

/**
 * API 28 accessibility properties of a view: screen-reader focusable (primary flag), pane
 * title (text label) and accessibility heading (secondary flag).
 */
public abstract class ViewPropertyUtils {
    public static Boolean getPrimaryFlag(View view) {
        return view.isScreenReaderFocusable();
    }

    public static void setPrimaryFlag(View view, Boolean focusable) {
        view.setScreenReaderFocusable(focusable != null && focusable);
    }

    public static CharSequence getTextLabel(View view) {
        return view.getAccessibilityPaneTitle();
    }

    public static void setTextLabel(View view, CharSequence title) {
        view.setAccessibilityPaneTitle(title);
    }

    public static Boolean getSecondaryFlag(View view) {
        return view.isAccessibilityHeading();
    }

    public static void setSecondaryFlag(View view, Boolean heading) {
        view.setAccessibilityHeading(heading != null && heading);
    }
}
