package unnamed;

import android.util.Size;

/**
 * A frame handed to an analyzer: forwards to the camera image but reports its own metadata and,
 * when resolution is given, that size instead of the image's (TaskRunner3 kind 0).
 */
public final class FrameWrapper extends ForwardingSource2 {
    public final Metadata info;
    public final int width;
    public final int height;

    public FrameWrapper(SourceFactory image, Size resolution, Metadata info) {
        super(image);
        this.info = info;
        if (resolution == null) {
            this.width = super.getWidth();
            this.height = super.getHeight();
        } else {
            this.width = resolution.getWidth();
            this.height = resolution.getHeight();
        }
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final Metadata getMetadata() {
        return info;
    }
}
