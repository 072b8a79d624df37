package unnamed;

/**
 * A pool whose values are byte arrays: get(size) returns a byte[] of at least size bytes.
 */
public interface ByteBufferPool extends Pool {
}
