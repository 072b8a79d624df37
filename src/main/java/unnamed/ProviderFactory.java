package unnamed;

/**
 * Builds what a provider hands out. kind 0: the DependencyHolder of provider.
 */
public final class ProviderFactory implements Producer {
    public final LazyProvider provider;
    public final int kind;

    public ProviderFactory(LazyProvider provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public final Object produce() {
        return new DependencyHolder(this.provider);
    }
}
