package unnamed;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Works out the area an activity's window occupies on the display.
 */
public interface WindowBoundsCalculator {
    /** The window's bounds and the display density (from densityProvider). */
    ViewportResult computeInsets(Activity activity, BrightnessProvider densityProvider);

    /** The window's bounds in display pixels. */
    Rect getVisibleDisplayRect(Activity activity);
}
