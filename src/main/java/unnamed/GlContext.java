package unnamed;

import android.view.Surface;

import java.util.LinkedHashSet;

/**
 * The GL renderer of a single-input surface processor: one input texture (textureId) drawn to
 * every registered output surface. Used only on glThread after init.
 */
public final class GlContext {
    public boolean initialized;
    public Thread glThread;
    public int textureId;
    public long frameTimestamp;
    public final LinkedHashSet<Surface> outputSurfaces = new LinkedHashSet<>();

    /** Binds the renderer to the calling (GL) thread with the given input texture. */
    public void init(int textureId) {
        GlUtils.checkState(initialized, false);
        this.glThread = Thread.currentThread();
        this.textureId = textureId;
        this.initialized = true;
    }

    public void registerOutputSurface(Surface surface) {
        GlUtils.checkState(initialized, true);
        GlUtils.checkThread(glThread);
        outputSurfaces.add(surface);
    }

    public void unregisterOutputSurface(Surface surface) {
        outputSurfaces.remove(surface);
    }

    public void release() {
        outputSurfaces.clear();
        initialized = false;
    }
}
