package unnamed;

import android.graphics.drawable.Drawable;

public abstract class DrawableHelper {
    /** Limits the ripple/hotspot of drawable to the given bounds. */
    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        drawable.setHotspotBounds(left, top, right, bottom);
    }
}
