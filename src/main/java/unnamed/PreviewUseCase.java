package unnamed;

import android.util.Size;

/**
 * The preview use case: asks its surface consumer (attached with attachSurfaceProvider) for a
 * surface to show the camera's frames on. Without a consumer a request waits until one attaches.
 */
public final class PreviewUseCase {
    public static final int DEFAULT_MODE = 0;

    public final PreviewSettings settings;
    public int mode;
    public SurfaceConsumer surfaceConsumer;
    public String cameraId;
    public InputSurfaceRequest pendingRequest;

    public PreviewUseCase(PreviewSettings settings) {
        this.settings = settings;
    }

    public void attachSurfaceProvider(SurfaceConsumer provider) {
        InputSurfaceRequest waiting;
        synchronized (this) {
            this.surfaceConsumer = provider;
            waiting = pendingRequest;
            pendingRequest = null;
        }
        if (provider != null && waiting != null) {
            provider.provideSurface(waiting);
        }
    }

    /** A new surface request of the given size, answered by the consumer (now or once attached). */
    public InputSurfaceRequest requestSurface(Size resolution) {
        InputSurfaceRequest request = new InputSurfaceRequest(resolution, true);
        SurfaceConsumer consumer;
        synchronized (this) {
            consumer = surfaceConsumer;
            if (consumer == null) {
                pendingRequest = request;
                return request;
            }
        }
        consumer.provideSurface(request);
        return request;
    }
}
