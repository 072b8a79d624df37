package unnamed;

/**
 * A callable reference: a function or property that can be called through the reference.
 */
public interface CallableElement {
}
