package unnamed;

/**
 * Quality of a decoded image. DEFAULT is a full-quality decode.
 */
public final class TransformType {
    public static final TransformType DEFAULT = new TransformType(Integer.MAX_VALUE, true);

    public final int quality;
    public final boolean fullQuality;

    public TransformType(int quality, boolean fullQuality) {
        this.quality = quality;
        this.fullQuality = fullQuality;
    }
}
