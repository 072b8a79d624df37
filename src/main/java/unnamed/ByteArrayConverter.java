package unnamed;

/**
 * Converts a stored value to the form a pool hands out (for byte pools, the byte array itself).
 */
public interface ByteArrayConverter {
    Object convert(Object value);
}
