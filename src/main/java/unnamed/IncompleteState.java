package unnamed;

/**
 * State of a job that has not completed yet: whether it is active, and the list of its nodes.
 */
public interface IncompleteState {
    boolean isDone();

    IncompleteState asFuture();

    boolean isCancelled();
}
