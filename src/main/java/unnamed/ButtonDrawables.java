/*
 * Exposes a compound button's current button drawable through a static call that forwards directly
 * to the button.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public abstract class ButtonDrawables {
    public static Drawable getButtonDrawable(CompoundButton button) {
        return button.getButtonDrawable();
    }
}
