/*
 * Holds the times recorded against React marker constants for one commit number, in insertion
 * order. getPointTime reads a marker's time from its CommitPointEntry, and toString prints the
 * number together with every point.
 */
package unnamed;

import com.facebook.react.bridge.ReactMarkerConstants;

import java.util.LinkedHashMap;

public final class FabricCommitPoint {
    public final LinkedHashMap points; // ordered
    public final long commitNumber;

    // Returns -1 when the marker has not been recorded.
    public final long getPointTime(ReactMarkerConstants marker) {
        CommitPointEntry entry = (CommitPointEntry)points.get(marker);
        return entry != null ? entry.time : -1;
    }

    public FabricCommitPoint(int mCommitNumber) {
        commitNumber = mCommitNumber;
        points = new LinkedHashMap<>();
    }

    @Override
    public final String toString() {
        return "FabricCommitPoint{mCommitNumber=" + commitNumber + ", mPoints=" + points + '}';
    }
}
