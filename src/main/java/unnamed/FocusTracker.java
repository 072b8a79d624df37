package unnamed;

import android.os.Bundle;

/**
 * Saved state of an activity kept by key. Restored entries can be taken once each (record);
 * saving is allowed only while started (between ON_START and ON_STOP).
 */
public final class FocusTracker {
    public Bundle restoredState;
    public boolean started;

    /** The restored bundle of key, removed so it is taken once; null when there is none. */
    public Bundle record(String key) {
        if (restoredState == null) {
            return null;
        }
        Bundle result = restoredState.getBundle(key);
        restoredState.remove(key);
        if (restoredState.isEmpty()) {
            restoredState = null;
        }
        return result;
    }
}
