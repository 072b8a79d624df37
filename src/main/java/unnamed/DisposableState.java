package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the pending future of a disposable registration; Disposer clears it.
 */
public final class DisposableState {
    public final AtomicReference future = new AtomicReference();
}
