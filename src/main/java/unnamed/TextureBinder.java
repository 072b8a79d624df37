package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.util.LinkedHashMap;

/**
 * A dual-input surface processor: a mapped input draws on the primary texture, any other on the
 * secondary one (TaskRunnable case 19); outputs register their surfaces (case 20). A frame on the
 * secondary input updates both textures. Once released and with no input left, the GL context and
 * thread stop.
 */
public final class TextureBinder implements SurfaceTexture.OnFrameAvailableListener {
    public final GlExecutor glExecutor = new GlExecutor("Dual GL Thread");
    public final Handler glHandler = glExecutor.handler;
    public final GlContextB glContext = new GlContextB();
    public final LinkedHashMap<RenderTarget, Surface> outputSurfaces = new LinkedHashMap<>();
    public int inputCount;
    public boolean released;
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (released || primaryTexture == null || secondaryTexture == null) {
            return;
        }
        primaryTexture.updateTexImage();
        secondaryTexture.updateTexImage();
        glContext.frameTimestamp = secondaryTexture.getTimestamp();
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
