/*
 * Supplies a brightness value for a given activity.
 */
package unnamed;

import android.app.Activity;

public interface BrightnessProvider {
    float getBrightness(Activity activity);
}
