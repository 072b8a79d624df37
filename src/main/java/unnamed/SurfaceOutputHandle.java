package unnamed;

import android.util.Size;
import android.view.Surface;

/**
 * A surface handed to one consumer. close() completes closeFuture, which tells the owner the
 * consumer is done with the surface.
 */
public final class SurfaceOutputHandle {
    public final Surface surface;
    public final int format;
    public final Size size;
    public final OutputConfig config;
    public final OutputConfig secondaryConfig;
    public final CloseFuture closeFuture = new CloseFuture();
    public boolean closed;

    public SurfaceOutputHandle(Surface surface, int format, Size size, OutputConfig config, OutputConfig secondaryConfig) {
        this.surface = surface;
        this.format = format;
        this.size = size;
        this.config = config;
        this.secondaryConfig = secondaryConfig;
    }

    /** Closing twice completes the future once. */
    public void close() {
        synchronized (this) {
            if (this.closed) {
                return;
            }
            this.closed = true;
        }
        this.closeFuture.delegate.set(null);
    }

    /** The close signal; delegate is the future listeners attach to. */
    public static final class CloseFuture {
        public final FutureState delegate = new FutureState();
    }
}
