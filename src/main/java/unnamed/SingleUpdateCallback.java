package unnamed;

import android.location.Location;
import android.location.LocationListener;

/**
 * kind 0: the one fix of LocationManager.requestSingleUpdate (before API 30), passed on to a
 * location request's consumer, which lets only the first answer through.
 */
public final class SingleUpdateCallback implements LocationListener {
    public final TaggedConsumer consumer;
    public final int kind;

    public SingleUpdateCallback(TaggedConsumer consumer, int kind) {
        this.consumer = consumer;
        this.kind = kind;
    }

    @Override
    public final void onLocationChanged(Location location) {
        switch (kind) {
            case 0:
                consumer.accept(location);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
