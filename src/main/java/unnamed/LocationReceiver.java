package unnamed;

import android.location.Location;

/**
 * Receives the one location answer of a request: a fresh fix, the cached fallback, or null.
 */
public interface LocationReceiver {
    void accept(Location location);
}
