package unnamed;

/** A value could not be encoded (no encoder for its type, or the encoder refused it). */
public final class EncodingError extends RuntimeException {
    public EncodingError(String message) {
        super(message);
    }
}
