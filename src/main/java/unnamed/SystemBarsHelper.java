/*
 * Static wrappers around Window and WindowInsetsController calls that toggle decor fitting,
 * swipe-transient bars, and the light appearance of the status or navigation bars.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

public abstract class SystemBarsHelper
{
    public static void enableDecorFitsSystemWindows(Window window) {
        window.setDecorFitsSystemWindows(true);
    }

    public static void setSwipeTransientSystemBars(WindowInsetsController insetsController) {
        // 2 is the WindowInsetsController behavior constant for showing transient bars on swipe.
        insetsController.setSystemBarsBehavior(2);
    }

    public static void disableDecorFitsSystemWindows(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void setLightStatusBars(WindowInsetsController insetsController) {
        // The arguments are (appearance, mask): 8 is the light status bars flag, set here and
        // cleared by passing 0 with the same mask.
        insetsController.setSystemBarsAppearance(8, 8);
    }

    public static void clearLightStatusBars(WindowInsetsController insetsController) {
        insetsController.setSystemBarsAppearance(0, 8);
    }

    public static void setLightNavigationBars(WindowInsetsController insetsController) {
        // 16 is the light navigation bars flag, set or cleared the same way.
        insetsController.setSystemBarsAppearance(16, 16);
    }

    public static void clearLightNavigationBars(WindowInsetsController insetsController) {
        insetsController.setSystemBarsAppearance(0, 16);
    }

    public static void setLightStatusBarsAppearance(WindowInsetsController insetsController) {
        // Makes the same call as setLightStatusBars.
        insetsController.setSystemBarsAppearance(8, 8);
    }

    public static void clearLightStatusBarsAppearance(WindowInsetsController insetsController) {
        insetsController.setSystemBarsAppearance(0, 8);
    }
}
