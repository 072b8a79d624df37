/*
 * Returns a value chosen by kind from a LazyProvider: 0 wraps the provider in a new
 * ProviderHandle, 1 looks up its scheduler through the owner, and any other kind looks up its
 * dispatcher.
 */
package unnamed;

public final class SupplierImpl implements ValueSupplier {
    public final int kind;
    public final LazyProvider provider;

    public SupplierImpl(LazyProvider lazyProvider, int kind) {
        this.kind = kind;
        this.provider = lazyProvider;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        LazyProvider lazyProvider = this.provider;
        switch (kind) {
            case 0:
                return new ProviderHandle(lazyProvider);
            case 1:
                return lazyProvider.owner.lookup(lazyProvider.scheduler);
            default:
                return lazyProvider.owner.lookup(lazyProvider.dispatcher);
        }
    }
}
