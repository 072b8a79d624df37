package unnamed;

import android.location.Location;

import com.facebook.react.bridge.Promise;
import com.dalbeto.pos.PosReactModule;

/**
 * Settles a bridge promise from a device callback: a receipt print result (resolves {"ok":true}
 * or rejects print_failed), or a location fix (resolves the position, or rejects
 * location_unavailable for none).
 */
public final class PrintResultCallback implements PrintCallback, OnLocationListener {
    public final Promise promise;

    public PrintResultCallback(Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void onResult(String message, boolean printed) {
        PosReactModule.runPrintSaleDone(this.promise, printed, message);
    }

    @Override
    public final void onLocation(Location location) {
        PosReactModule.runLocationFound(this.promise, location);
    }
}
