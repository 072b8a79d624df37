package unnamed;

import java.util.HashSet;

/**
 * The child requests of a rebuilt use case. pending is a HashSet, so requests are processed in no
 * fixed order; process must run on the main thread.
 */
public abstract class RequestQueue {
    public final HashSet<PendingRequest> pending = new HashSet<>();

    /** Resets one child request after its parent's pipeline was rebuilt. */
    public abstract void process(PendingRequest request);
}
