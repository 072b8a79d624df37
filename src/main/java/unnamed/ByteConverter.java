package unnamed;

/**
 * Turns a value into its bytes.
 */
public interface ByteConverter {
    Object toBytes(Object value);
}
