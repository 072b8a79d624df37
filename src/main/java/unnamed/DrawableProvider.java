/*
 * Declares a source of a Drawable and a hook that returns a wrapped form of a given Drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable getDrawable();

    Drawable wrapDrawable(Drawable drawable);
}
