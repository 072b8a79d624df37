package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * A request for a surface of the given resolution (a camera output asking its consumer). It is
 * answered once: provideSurface hands a surface over, willNotProvideSurface declines; a second
 * answer is refused (the listener hears code 3, surface already provided). When the camera is
 * done with the surface, the provider's listener hears code 0 and may release it. A state
 * listener hears the latest transformation info.
 */
public final class InputSurfaceRequest {
    public final Size resolution;
    /** True when the input maps straight to the output (the primary input of a dual processor). */
    public final boolean mapInputToOutput;

    public boolean answered;
    public Surface surface;
    public Executor resultExecutor;
    public SurfaceConsumer resultListener;
    public Executor stateExecutor;
    public Consumer stateListener;
    public Object transformInfo;
    /** Completed (with null) when the request is called off before any surface was given. */
    public final CompletableFuture<Void> cancellation = new CompletableFuture<>();

    public InputSurfaceRequest(Size resolution, boolean mapInputToOutput) {
        this.resolution = resolution;
        this.mapInputToOutput = mapInputToOutput;
    }

    public synchronized void setStateListener(Executor executor, Consumer listener) {
        this.stateExecutor = executor;
        this.stateListener = listener;
        Object info = transformInfo;
        if (info != null) {
            executor.execute(() -> listener.accept(info));
        }
    }

    public synchronized void updateTransformationInfo(Object info) {
        this.transformInfo = info;
        Consumer listener = stateListener;
        if (listener != null) {
            stateExecutor.execute(() -> listener.accept(info));
        }
    }

    public boolean provideSurface(Surface surface, Executor executor, SurfaceConsumer listener) {
        synchronized (this) {
            if (!answered) {
                answered = true;
                this.surface = surface;
                this.resultExecutor = executor;
                this.resultListener = listener;
                return true;
            }
        }
        executor.execute(() -> listener.accept(new SurfaceEvent(3, surface)));
        return false;
    }

    public synchronized boolean willNotProvideSurface() {
        if (answered) {
            return false;
        }
        answered = true;
        return true;
    }

    /** The camera no longer draws to the surface: its provider hears code 0 (used). */
    public void markSurfaceSafeToRelease() {
        SurfaceConsumer listener;
        synchronized (this) {
            listener = resultListener;
            resultListener = null;
        }
        if (listener != null) {
            Surface given = surface;
            resultExecutor.execute(() -> listener.accept(new SurfaceEvent(0, given)));
        }
    }
}
