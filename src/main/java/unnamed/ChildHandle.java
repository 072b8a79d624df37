package unnamed;

/**
 * The link from a parent job to a child: the child reports its cancellation through it, and true
 * means the parent takes care of the cause.
 */
public interface ChildHandle {
    boolean getChildJobCancellationCause(Throwable cause);
}
