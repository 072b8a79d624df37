package unnamed;

/**
 * A job state that wraps the node list it delegates to.
 */
public interface DelegateSource {
    boolean isClosed();

    ImmediateTrueFuture getDelegate();
}
