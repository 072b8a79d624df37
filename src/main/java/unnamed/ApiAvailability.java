package unnamed;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Whether Google Play services is usable on this device; INSTANCE is the shared checker.
 */
public final class ApiAvailability {
    public static final ApiAvailability INSTANCE = new ApiAvailability();

    /** A ConnectionResult code: 0 (SUCCESS) when Play services of at least minVersion is there. */
    public int isAvailable(Context context, int minVersion) {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context, minVersion);
    }
}
