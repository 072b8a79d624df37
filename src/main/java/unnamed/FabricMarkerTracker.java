/*
 * Receives Fabric performance markers, keeps only the commit-pipeline ones, and groups their
 * timestamps by root tag in an insertion-ordered map. Each root's group keeps collecting until a
 * batch-execution end or main-thread UI-update end arrives with a positive timestamp. Then every
 * registered sink is handed the group and the group is dropped, so the next marker for that root
 * starts a new one.
 */
package unnamed;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Collects Fabric marker timestamps per {@link FabricCommitPoint} and notifies the listeners when
 * a commit's batch execution or main-thread UI update has ended.
 */
public final class FabricMarkerTracker implements ReactMarker.FabricMarkerListener {

    public static final LockToken layoutLock = new LockToken();
    public static final LockToken commitLock = new LockToken();
    public static final LockToken diffLock = new LockToken();
    public static final LockToken flushLock = new LockToken();
    public static final LockToken updateLock = new LockToken();
    public final LinkedHashMap<Integer, FabricCommitPoint> markersById = new LinkedHashMap<>();
    public final ArrayList<MarkerSink> listeners = new ArrayList<>();

    @Override
    public final void logFabricMarker(
            final ReactMarkerConstants name,
            final String reactTag,
            final int rootTag,
            final long timestamp) {
        logFabricMarker(name, reactTag, rootTag, timestamp, 0);
    }

    @Override
    public final void logFabricMarker(
            final ReactMarkerConstants name,
            final String reactTag,
            final int rootTag,
            final long timestamp,
            final int associatedTag) {
        // Markers not listed here return before the map is touched.
        switch (name) {
            case FABRIC_COMMIT_START:
            case FABRIC_COMMIT_END:
            case FABRIC_FINISH_TRANSACTION_START:
            case FABRIC_FINISH_TRANSACTION_END:
            case FABRIC_DIFF_START:
            case FABRIC_DIFF_END:
            case FABRIC_LAYOUT_START:
            case FABRIC_LAYOUT_END:
            case FABRIC_BATCH_EXECUTION_START:
            case FABRIC_BATCH_EXECUTION_END:
            case FABRIC_UPDATE_UI_MAIN_THREAD_START:
            case FABRIC_UPDATE_UI_MAIN_THREAD_END:
            case FABRIC_LAYOUT_AFFECTED_NODES:
                break;
            default:
                return;
        }
        // Creates the root's group on its first marker; a repeated marker name for the same root
        // replaces the earlier timestamp.
        markersById
                .computeIfAbsent(rootTag, FabricCommitPoint::new)
                .points
                .put(name, new CommitPointEntry(timestamp));

        if (name == ReactMarkerConstants.FABRIC_BATCH_EXECUTION_END
                || name == ReactMarkerConstants.FABRIC_UPDATE_UI_MAIN_THREAD_END) {
            // An end marker with a zero or negative timestamp has already been recorded above but
            // triggers no notification, so the group stays and keeps collecting.
            if (timestamp <= 0) {
                return;
            }
            FabricCommitPoint marker = markersById.get(rootTag);
            // Each registered listener hears about the finished commit once.
            for (MarkerSink listener : listeners) {
                listener.onFabricCommitEnd(marker);
            }
            // Removal happens only after all listeners return; if a listener throws, the group is
            // kept.
            markersById.remove(rootTag);
        }
    }
}
