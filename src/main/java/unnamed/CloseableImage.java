package unnamed;

/**
 * A decoded image that holds its pixels until closed; what the decoders return.
 */
public interface CloseableImage extends ByteStream {
}
