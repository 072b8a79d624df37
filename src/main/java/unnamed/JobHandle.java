package unnamed;

/**
 * A job state or node that reports whether it is active and which node list it belongs to.
 */
public interface JobHandle {
    boolean isEnabled();

    ImmediateTrueFuture getParentHandle();
}
