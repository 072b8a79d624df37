package unnamed;

import android.view.Surface;

/**
 * What happened to a surface: a result code (see SurfaceEventRunnable) and the surface.
 */
public final class SurfaceEvent {
    public final int code;
    public final Surface surface;

    public SurfaceEvent(int code, Surface surface) {
        this.code = code;
        this.surface = surface;
    }
}
