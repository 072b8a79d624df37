package unnamed;

import com.facebook.react.fabric.mounting.MountingManager;
import com.facebook.react.fabric.mounting.mountitems.MountItem;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Mount items waiting to run against one MountingManager: pre-mount items are queued from any
 * thread and run on the UI thread; dispatching is true while a pass runs them.
 */
public final class MountQueueHolder {
    public final MountingManager mountingManager;
    public final ConcurrentLinkedQueue<MountItem> preMountItems = new ConcurrentLinkedQueue<>();
    public boolean dispatching;

    public MountQueueHolder(MountingManager mountingManager) {
        this.mountingManager = mountingManager;
    }

    /** Runs one item; an item for a surface that stopped is dropped. */
    public void dispatchItem(MountItem item) {
        if (mountingManager.surfaceIsStopped(item.getSurfaceId())) {
            return;
        }
        item.execute(mountingManager);
    }
}
