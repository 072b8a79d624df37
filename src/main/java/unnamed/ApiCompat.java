/*
 * Static wrappers around Android calls that exist only on newer API levels, so callers can keep
 * each one behind an SDK check.
 */
package unnamed;

import android.location.Location;
import android.location.LocationManager;
import android.view.WindowInsetsController;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public abstract class ApiCompat {
    /**
     * No cancellation signal is passed, so the request can't be cancelled; the consumer receives
     * the location, or null if none is found, on the given executor.
     */
    public static void getCurrentLocation(LocationManager locationManager, String str, Executor executor, Consumer<Location> consumer) {
        locationManager.getCurrentLocation(str, null, executor, consumer);
    }

    public static void clearSystemBarsAppearance(WindowInsetsController windowInsetsController) {
        // Clears the light status bar appearance flag.
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    // Mask 8 selects the light status bar appearance flag.
    public static void setSystemBarsAppearance(WindowInsetsController windowInsetsController, int i) {
        // Passing i = 0 clears the light status bar look and i = 8 sets it; any other bits of i
        // are ignored because of the mask.
        windowInsetsController.setSystemBarsAppearance(i, 8);
    }

    /**
     * Makes the same request as getCurrentLocation above.
     */
    public static void requestCurrentLocation(LocationManager locationManager, String str, Executor executor, Consumer<Location> consumer) {
        locationManager.getCurrentLocation(str, null, executor, consumer);
    }
}
