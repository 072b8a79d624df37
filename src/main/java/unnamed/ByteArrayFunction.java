package unnamed;

/**
 * A function of one value.
 */
public interface ByteArrayFunction {
    Object apply(Object value);
}
