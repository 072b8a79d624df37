package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.util.LinkedHashMap;

/**
 * A single-input surface processor: each input request gets a surface over the GL context's
 * texture (TaskRunnable case 17), each output its registered surface (case 16). Frames arrive on
 * glHandler. Once released and with no input left, the GL context and thread stop.
 */
public final class SurfaceBinder implements SurfaceTexture.OnFrameAvailableListener {
    public final GlExecutor glExecutor = new GlExecutor("GL Thread");
    public final Handler glHandler = glExecutor.handler;
    public final GlContext glContext = new GlContext();
    public final LinkedHashMap<RenderTarget, Surface> outputSurfaces = new LinkedHashMap<>();
    public int inputCount;
    public boolean released;
    public Object transformInfo;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (released) {
            return;
        }
        surfaceTexture.updateTexImage();
        glContext.frameTimestamp = surfaceTexture.getTimestamp();
    }

    /** Asks for the release; it happens on the GL thread once no input is left. */
    public void release() {
        glExecutor.execute(() -> {
            released = true;
            checkReadyToRelease();
        });
    }

    public void checkReadyToRelease() {
        if (released && inputCount == 0) {
            outputSurfaces.clear();
            glContext.release();
            glExecutor.quit();
        }
    }
}
