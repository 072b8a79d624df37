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

    /** The session capture callbacks and their executors (DispatchTask case 2 adds, TaskRunnable case 2 removes). */
    public final CallbackRegistry registry = new CallbackRegistry();

    /** Id of the latest session config update; results tagged with it or later show it applied. */
    public volatile long sessionId;

    /** The session waits (SessionWait) still listening to capture results. */
    public final java.util.ArrayList<SessionWait> sessionWaits = new java.util.ArrayList<>();

    public long currentSessionId() {
        return sessionId;
    }

    /** Adds a wait; it hears every capture result from now until it is done. */
    public synchronized void schedule(SessionWait wait) {
        sessionWaits.add(wait);
    }

    /** A capture result arrived: waits that it ends are dropped. */
    public synchronized void onCaptureResult(android.hardware.camera2.TotalCaptureResult result) {
        sessionWaits.removeIf(wait -> wait.onCaptureResult(result));
    }
}
