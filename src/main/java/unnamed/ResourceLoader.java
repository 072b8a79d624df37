package unnamed;

/**
 * A decoder supplied from outside the platform decoder, tried first for formats it owns (HEIF).
 */
public interface ResourceLoader extends BitmapDecoder {
}
