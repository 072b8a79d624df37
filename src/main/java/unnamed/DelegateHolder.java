/*
 * Wraps a fixed ImmediateTrueFuture as a DelegateSource that never reports itself closed.
 */
package unnamed;

public final class DelegateHolder implements DelegateSource {
    public final ImmediateTrueFuture delegate;

    public DelegateHolder(ImmediateTrueFuture delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public ImmediateTrueFuture getDelegate() {
        return delegate;
    }
}
