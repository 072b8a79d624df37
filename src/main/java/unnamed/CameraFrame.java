/*
 * Every getter reads from the wrapped image when it is called, so nothing is cached here, and
 * getPlanes and getMetadata build new wrapper objects on each call. Whoever receives the frame
 * owns it and must call close once, which closes the image.
 */
package unnamed;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * A camera frame as the analysis use case takes it (SourceFactory) over the platform image the camera wrote:
 * size, format and planes are the image's; closing the frame closes the image.
 */
public final class CameraFrame implements SourceFactory {
    public final Image image;

    public CameraFrame(Image image) {
        this.image = image;
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public void close() {
        image.close();
    }

    @Override
    public int getFormat() {
        return image.getFormat();
    }

    @Override
    public BufferProvider[] getPlanes() {
        // There is one wrapper per image plane, in the image's order. Each wrapper asks its plane
        // on every call, so plane buffers should be read before the frame is closed.
        Image.Plane[] planes = image.getPlanes();
        BufferProvider[] out = new BufferProvider[planes.length];
        for (int i = 0; i < planes.length; i++) {
            Image.Plane plane = planes[i];
            out[i] = new BufferProvider() {
                @Override
                public ByteBuffer getBuffer() {
                    return plane.getBuffer();
                }

                @Override
                public int getRowStride() {
                    return plane.getRowStride();
                }

                @Override
                public int getPixelStride() {
                    return plane.getPixelStride();
                }
            };
        }
        return out;
    }

    @Override
    public Metadata getMetadata() {
        // The timestamp is read once, here, so the returned metadata keeps its value after the
        // image is closed. Its tags are always empty and its state is always 0.
        long timestamp = image.getTimestamp();
        return new Metadata() {
            @Override
            public TagBundle tags() {
                return TagBundle.EMPTY;
            }

            @Override
            public long timestamp() {
                return timestamp;
            }

            @Override
            public int state() {
                return 0;
            }
        };
    }

    @Override
    public Image getImage() {
        return image;
    }
}
