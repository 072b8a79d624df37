package unnamed;

import android.view.Surface;

import java.util.LinkedHashSet;

/**
 * The GL renderer of a dual-input surface processor: a primary texture (inputs mapped to the
 * output) and a secondary one (overlay inputs), drawn to every registered output surface.
 */
public final class GlContextB {
    public boolean initialized;
    public Thread glThread;
    public int primaryTextureId;
    public int secondaryTextureId;
    public long frameTimestamp;
    public final LinkedHashSet<Surface> outputSurfaces = new LinkedHashSet<>();

    /** Binds the renderer to the calling (GL) thread with its two input textures. */
    public void init(int primaryTextureId, int secondaryTextureId) {
        GlUtils.checkState(initialized, false);
        this.glThread = Thread.currentThread();
        this.primaryTextureId = primaryTextureId;
        this.secondaryTextureId = secondaryTextureId;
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
