package unnamed;

/**
 * Decodes an encoded image; length is how many of its bytes to use.
 */
public interface BitmapDecoder {
    CloseableImage decode(ImageSource source, int length, TransformType quality, DecodeOptions options);
}
