package unnamed;

import java.util.concurrent.Executor;

/**
 * Capture request options a caller sets on top of the camera's own (the camera2 interop control).
 * While the camera is inactive, option changes wait (pending); when it becomes active again the
 * session config is updated once and the caller's request completes (ConfigTask kind 0,
 * ResultHandler kind 0). Going inactive fails an outstanding request.
 */
public final class CameraControl {
    /** The camera control that applies the session config. */
    public final CameraExecutor executor;
    /** Where completions run. */
    public final Executor callbackExecutor;
    public boolean active;
    /** Options changed while inactive, so the session needs an update on reactivation. */
    public boolean pending;
    /** The caller's outstanding request, completed once the session was updated. */
    public FutureCompleterHandle pendingCompleter;

    public CameraControl(CameraExecutor executor, Executor callbackExecutor) {
        this.executor = executor;
        this.callbackExecutor = callbackExecutor;
    }
}
