package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Runs when the camera is done with an input surface of a TextureBinder: texture and surface are
 * released, the input count drops, and the binder may finish its own release.
 */
public final class TextureReleaseCallback implements SurfaceConsumer {
    public final TextureBinder binder;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public TextureReleaseCallback(TextureBinder binder, SurfaceTexture surfaceTexture, Surface surface) {
        this.binder = binder;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override
    public void accept(SurfaceEvent event) {
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        surface.release();
        binder.inputCount--;
        binder.checkReadyToRelease();
    }
}
