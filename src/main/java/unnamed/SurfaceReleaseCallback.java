package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Runs when the camera is done with an input surface of a SurfaceBinder: the texture stops
 * listening for frames, texture and surface are released, the input count drops, and the
 * binder may finish its own release.
 */
public final class SurfaceReleaseCallback implements SurfaceConsumer {
    public final SurfaceBinder binder;
    public final InputSurfaceRequest request;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public SurfaceReleaseCallback(SurfaceBinder binder, InputSurfaceRequest request, SurfaceTexture surfaceTexture, Surface surface) {
        this.binder = binder;
        this.request = request;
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
