package unnamed;

/**
 * A decoded bitmap with the encoded image's width and height.
 */
public final class PooledBitmap extends BaseCloseableImage {
    public final int width;
    public final int height;

    public PooledBitmap(BitmapRef ref, TransformType quality, int width, int height) {
        super(ref, quality);
        this.width = width;
        this.height = height;
    }
}
