/*
 * Forwards get to the volatile delegate, which must be set before the first call.
 */
package unnamed;

public final class DelayedProvider implements ValueProvider
{
    public volatile ValueProvider delegate;
    public ProviderFactory factory;

    @Override
    public final Object get() {
        return this.delegate.get();
    }
}
