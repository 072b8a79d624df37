package unnamed;

/**
 * A still bitmap with the rotation and EXIF orientation to show it with.
 */
public final class StaticBitmapImage extends BaseCloseableImage {
    /** Flags for a plain still image: none set. */
    public static final int defaultFlags = 0;

    public final int rotationAngle;
    public final int exifOrientation;

    public StaticBitmapImage(BitmapRef ref, TransformType quality, int rotationAngle, int exifOrientation) {
        super(ref, quality);
        this.rotationAngle = rotationAngle;
        this.exifOrientation = exifOrientation;
    }
}
