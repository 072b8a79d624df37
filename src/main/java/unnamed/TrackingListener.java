package unnamed;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;

import com.dalbeto.pos.PosReactModule;

/**
 * Van tracking's link to the module: it receives the location updates (passed on to tracking)
 * and tells the tracker the module's current activity and whether the module is still alive.
 */
public final class TrackingListener implements LocationListener {
    public final PosReactModule module;
    /** Set by the LocationTracking this listener is given to. */
    public LocationTracking tracking;

    public TrackingListener(PosReactModule module) {
        this.module = module;
    }

    public final Activity activity() {
        return PosReactModule.currentActivityOf(this.module);
    }

    public final boolean active() {
        return !PosReactModule.isInvalidated(this.module);
    }

    @Override
    public final void onLocationChanged(Location location) {
        LocationTracking tracking = this.tracking;
        if (tracking != null) {
            tracking.onLocation(location);
        }
    }
}
