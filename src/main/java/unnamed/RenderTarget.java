package unnamed;

import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * An output surface a processor draws to. The processor takes the surface with getSurface and a
 * listener; when the output's owner asks for it back (requestClose), the listener hears it on the
 * given executor and should stop drawing and close the target.
 */
public final class RenderTarget {
    public final Surface surface;
    public Executor executor;
    public Consumer<RenderTarget> closeListener;
    public boolean closed;

    public RenderTarget(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface(Executor executor, Consumer<RenderTarget> closeListener) {
        this.executor = executor;
        this.closeListener = closeListener;
        return surface;
    }

    public void requestClose() {
        Consumer<RenderTarget> listener = closeListener;
        if (listener != null && !closed) {
            executor.execute(() -> listener.accept(this));
        }
    }

    public void close() {
        closed = true;
    }
}
