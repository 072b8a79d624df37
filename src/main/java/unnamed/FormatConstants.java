/*
 * Holds four shared ImageFormat values, for JPEG, PNG, GIF and HEIF; the private constructor
 * prevents instances.
 */
package unnamed;

/**
 * The image formats the decoders tell apart.
 */
public final class FormatConstants {
    public static final ImageFormat JPEG = new ImageFormat("JPEG");
    public static final ImageFormat PNG = new ImageFormat("PNG");
    public static final ImageFormat GIF = new ImageFormat("GIF");
    public static final ImageFormat HEIF = new ImageFormat("HEIF");

    private FormatConstants() {
    }
}
