package unnamed;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.bridge.LifecycleEventListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * Van location tracking: while the app is in the foreground, the signed-in user has tracking on
 * (OfflineCacheStore.isTrackingEnabled) and location permission is granted, location updates are
 * requested and each fix is recorded on the executor (PosTaskRunnable's tracking kind). Every
 * start and stop bumps generation, so a fix from an earlier run is dropped when it is recorded.
 * refresh and stop run on the UI thread; stopped is set for good when the module is torn down.
 */
public final class LocationTracking implements LifecycleEventListener {
    /** Updates are asked for at most once a minute and after at least 25 m of movement. */
    public static final long INTERVAL_MS = 60000L;
    public static final float MIN_DISTANCE_M = 25.0f;

    public final OfflineCacheStore owner;
    public final PosCart sessionGuard;
    public final ExecutorService executor;
    /** The module's transport lock; a fix is recorded under it. */
    public final Object lock;
    public final TrackingListener listener;
    public volatile boolean stopped;
    public volatile boolean running;
    public volatile int generation;
    /** The user the current run records for. */
    public volatile String sessionId;
    public LocationManager manager;

    public LocationTracking(OfflineCacheStore owner, PosCart sessionGuard, ExecutorService executor, Object lock, TrackingListener listener) {
        this.owner = owner;
        this.sessionGuard = sessionGuard;
        this.executor = executor;
        this.lock = lock;
        this.listener = listener;
        listener.tracking = this;
    }

    /** Starts, keeps or stops updates to match the current user, setting and permission. */
    public final synchronized void refresh() {
        Activity activity = this.listener.activity();
        String user = null;
        boolean wanted = false;
        if (!this.stopped && activity != null && this.listener.active()) {
            try {
                user = this.sessionGuard.currentUserId();
                wanted = user != null && this.owner.isTrackingEnabled() && VanStore.hasLocationPermission(activity);
            } catch (Exception e) {
                wanted = false;
            }
        }
        if (!wanted) {
            stop();
            return;
        }
        if (this.running && user.equals(this.sessionId)) {
            return;
        }
        stop();
        LocationManager manager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            return;
        }
        this.generation++;
        this.sessionId = user;
        try {
            manager.requestLocationUpdates(provider, INTERVAL_MS, MIN_DISTANCE_M, this.listener, Looper.getMainLooper());
            this.manager = manager;
            this.running = true;
        } catch (SecurityException e) {
            this.running = false;
        }
    }

    public final synchronized void stop() {
        if (this.manager != null) {
            try {
                this.manager.removeUpdates(this.listener);
            } catch (Exception ignored) {
                // Nothing is left to undo.
            }
            this.manager = null;
        }
        if (this.running) {
            this.generation++;
        }
        this.running = false;
    }

    /** A fix from the listener, recorded off the UI thread with the run it belongs to. */
    public final void onLocation(Location location) {
        String session;
        int run;
        synchronized (this) {
            if (this.stopped || !this.running || location == null) {
                return;
            }
            session = this.sessionId;
            run = this.generation;
        }
        try {
            this.executor.execute(new PosTaskRunnable(this, session, run, location, 6));
        } catch (RejectedExecutionException ignored) {
            // The module is shutting down.
        }
    }

    @Override
    public final void onHostResume() {
        refresh();
    }

    @Override
    public final void onHostPause() {
        stop();
    }

    @Override
    public final void onHostDestroy() {
        stop();
    }
}
