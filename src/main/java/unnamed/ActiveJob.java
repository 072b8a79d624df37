package unnamed;

import java.util.concurrent.CancellationException;

/**
 * The job element of a context: active until it completes or is cancelled.
 */
public interface ActiveJob extends ContextElement {
    boolean isActive();

    void cancel(CancellationException cause);
}
