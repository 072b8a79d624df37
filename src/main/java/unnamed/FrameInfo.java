package unnamed;

import android.graphics.Matrix;

/**
 * Fixed metadata of one analysed frame: tags, sensor timestamp, the rotation reported to the
 * analyzer, the sensor-to-buffer transform and the flash state. The matrix is copied, so later
 * changes to the caller's matrix do not reach it.
 */
public final class FrameInfo implements Metadata {
    public final TagBundle tags;
    public final long timestamp;
    public final int rotation;
    public final Matrix transform;
    public final int flashState;

    public FrameInfo(TagBundle tags, long timestamp, int rotation, Matrix transform, int flashState) {
        this.tags = tags;
        this.timestamp = timestamp;
        this.rotation = rotation;
        this.transform = new Matrix(transform);
        this.flashState = flashState;
    }

    @Override
    public final TagBundle tags() {
        return tags;
    }

    @Override
    public final long timestamp() {
        return timestamp;
    }

    @Override
    public final int state() {
        return flashState;
    }
}
