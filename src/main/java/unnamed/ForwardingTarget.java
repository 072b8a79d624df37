package unnamed;

/**
 * What a ForwardingHolder forwards to.
 */
public interface ForwardingTarget {
}
