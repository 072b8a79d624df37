package unnamed;

import android.location.Location;

/**
 * Gets the one location answer of a request (a fresh fix, the cached fallback, or null) and passes
 * it on with the record it belongs to.
 */
public interface LocationSink {
    void deliver(Location location);
}
