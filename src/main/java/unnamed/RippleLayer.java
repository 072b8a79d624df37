package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

/**
 * The touch feedback layer of a view: a ripple in the given color, limited to mask (or unbounded
 * when mask is null).
 */
public final class RippleLayer extends RippleDrawable {
    public RippleLayer(int color, Drawable mask) {
        super(ColorStateList.valueOf(color), null, mask);
    }
}
