package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The camera control of one camera (what applies its session config and hears its capture
 * results). Written for the dashboard's zoom role: register adds a listener of the capture
 * results (the zoom role's CameraStateListener); the session-config members that TaskRunnable,
 * ConfigTask and SharedHandler use are added with their roles.
 */
public final class CameraExecutor {
    public final Set<CameraStateListener> resultListeners = new LinkedHashSet<>();
    /**
     * The camera's own sequential executor: session config updates run on it one at a time
     * (ConfigTask kind 0 posts TaskRunnable case 3 there).
     */
    public final java.util.concurrent.Executor backgroundExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();

    public synchronized void register(CameraStateListener listener) {
        resultListeners.add(listener);
    }
}
