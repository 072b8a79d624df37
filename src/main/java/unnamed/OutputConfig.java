package unnamed;

import android.graphics.Rect;
import android.util.Size;

/** What a camera input looks like to one surface output: its size, crop, rotation and mirroring. */
public final class OutputConfig {
    public final Size inputSize;
    public final Rect cropRect;
    public final int rotationDegrees;
    public final boolean mirroring;

    public OutputConfig(Size inputSize, Rect cropRect, int rotationDegrees, boolean mirroring) {
        this.inputSize = inputSize;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.mirroring = mirroring;
    }
}
