/*
 * Static helper that forwards a unit and a line-height value to TextView.setLineHeight.
 */
package unnamed;

import android.widget.TextView;

public abstract class TextViews {
    public static void setLineHeight(TextView textView, int i, float f) {
        textView.setLineHeight(i, f);
    }
}
