package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Capture requests by stage, all guarded by lock; sequence numbers the next request.
 */
public final class ShutdownTargetBlock {
    public final Object lock = new Object();
    public final ArrayList pendingRequests = new ArrayList();
    public final HashMap activeRequests = new HashMap();
    public final ArrayList repeatingRequests = new ArrayList();
    public final ArrayList completedRequests = new ArrayList();
    public int sequence;
}
