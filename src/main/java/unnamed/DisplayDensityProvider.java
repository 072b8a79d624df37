/*
 * A BrightnessProvider singleton that returns the display density from the activity's current
 * window metrics, which it reads through WindowManager.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

public final class DisplayDensityProvider implements BrightnessProvider {
    public static final DisplayDensityProvider INSTANCE = new DisplayDensityProvider();

    @Override
    public final float getBrightness(Activity activity) {
        return activity.getSystemService(WindowManager.class).getCurrentWindowMetrics().getDensity();
    }
}
