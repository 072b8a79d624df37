package unnamed;

/**
 * A handle on a LazyProvider.
 */
public final class ProviderHandle {
    public final LazyProvider provider;

    public ProviderHandle(LazyProvider provider) {
        this.provider = provider;
    }
}
