package unnamed;

import android.view.Surface;

import java.util.concurrent.Executor;

/**
 * A source of camera images with the shape of an ImageReader. acquire* return null when no image
 * is ready.
 */
public interface ImageReaderProxy extends AutoCloseable {
    SourceFactory acquireLatestImage();

    SourceFactory acquireNextImage();

    void clearOnImageAvailableListener();

    Surface getSurface();

    void setOnImageAvailableListener(OnImageAvailableListener listener, Executor executor);

    int getWidth();

    int getHeight();

    int getImageFormat();

    int getMaxImages();

    @Override
    void close();
}
