package unnamed;

/**
 * Turns the value of a done future into the value of another; a returned RequestEntry is waited
 * for and its value used.
 */
public interface TransformFunction {
    Object apply(Object input) throws Exception;
}
