package unnamed;

import android.os.HandlerThread;

import java.util.concurrent.Executor;

/**
 * A capture pipeline to shut down (TaskRunnable case 12): its request state is cleared, its
 * processor released, then its executor and handler thread (when it has one) stop.
 */
public final class ShutdownTarget {
    public final ShutdownTargetState state;
    public final HandlerThread handlerThread;
    public final Executor executor;

    public ShutdownTarget(ShutdownTargetState state, HandlerThread handlerThread, Executor executor) {
        this.state = state;
        this.handlerThread = handlerThread;
        this.executor = executor;
    }
}
