package unnamed;

import android.media.Image;

/**
 * A camera image: size, format, planes, metadata and the platform image; close returns it.
 */
public interface SourceFactory extends AutoCloseable {
    int getWidth();

    int getHeight();

    @Override
    void close();

    int getFormat();

    BufferProvider[] getPlanes();

    Metadata getMetadata();

    Image getImage();
}
