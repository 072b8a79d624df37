package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The camera sessions still open while a camera is being released: when the last one leaves
 * (TaskRunnable case 11, under lock) releaseCompleter completes and both release fields clear.
 */
public final class PendingRegistry {
    public final Object lock = new Object();
    public final Set<CameraSession> pendingSessions = new HashSet<>();
    public ResultCompleter releaseCompleter;
    public Object releaseFuture;
}
