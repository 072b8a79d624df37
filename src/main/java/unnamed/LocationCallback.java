package unnamed;

import android.location.Location;

import com.facebook.react.bridge.Promise;
import com.dalbeto.pos.PosReactModule;

import org.json.JSONObject;

/**
 * The two steps of a located van action, for an outlet draft (kinds 0, 1) or a visit check-in
 * (kinds 2, 3). As an OnLocationListener (kinds 1, 2) it receives the fix and hands it to the
 * module with the waiting promise; as a module job (kinds 0, 3) it stores the fix for the user
 * the action started with.
 */
public final class LocationCallback implements Callable2, OnLocationListener {
    public final int kind;
    public final PosReactModule module;
    public final Promise promise;
    public final String userId;
    public final Location location;
    /** The outlet draft's customer id (kinds 0, 1). */
    public final String customerId;
    /** The check-in update (kinds 2, 3). */
    public final JSONObject update;

    /** Job: kind 0 saves the outlet draft location. */
    public LocationCallback(PosReactModule module, String userId, Location location, String customerId, int kind) {
        this(kind, module, null, userId, location, customerId, null);
    }

    /** Job: kind 3 records the check-in. */
    public LocationCallback(PosReactModule module, String userId, Location location, JSONObject update, int kind) {
        this(kind, module, null, userId, location, null, update);
    }

    /** Listener for an outlet draft's location (kind 1). */
    public LocationCallback(PosReactModule module, Promise promise, String userId, String customerId) {
        this(1, module, promise, userId, null, customerId, null);
    }

    /** Listener for a check-in's location (kind 2). */
    public LocationCallback(PosReactModule module, Promise promise, String userId, JSONObject update) {
        this(2, module, promise, userId, null, null, update);
    }

    private LocationCallback(int kind, PosReactModule module, Promise promise, String userId, Location location,
            String customerId, JSONObject update) {
        this.kind = kind;
        this.module = module;
        this.promise = promise;
        this.userId = userId;
        this.location = location;
        this.customerId = customerId;
        this.update = update;
    }

    @Override
    public final JSONObject run() throws Exception {
        switch (this.kind) {
            case 0:
                return PosReactModule.runPosOutletLocationSave(this.module, this.userId, this.location, this.customerId);
            case 3:
                return PosReactModule.runPosCheckinSave(this.module, this.userId, this.location, this.update);
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onLocation(Location location) {
        switch (this.kind) {
            case 1:
                PosReactModule.runPosOutletLocationFound(this.module, this.promise, this.userId, this.customerId, location);
                return;
            case 2:
                PosReactModule.runPosCheckinFound(this.module, this.promise, this.userId, this.update, location);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
