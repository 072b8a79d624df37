package unnamed;

import java.util.concurrent.CancellationException;

/**
 * The side of a job that its completion nodes talk to.
 */
public interface JobControl extends ActiveJob {
    /** Why the job was cancelled, or a new CancellationException for a job that is still active. */
    CancellationException getCancellationException();

    /** Detaches a completion node from this job; called when the node is disposed. */
    void handleNode(JobBoundNode node);
}
