/*
 * Supplies a dependency holder that is built on first request. The constructor copies five
 * collaborators from another instance, keeps the given owner, and wraps a factory in a
 * synchronized Kotlin lazy value. get() forces that lazy value and casts it to DependencyHolder.
 */
package unnamed;

import kotlin.Lazy;

public final class LazyProvider implements DataSource {
    public final TraceUtil owner;
    public final Settings settings;
    public final StorageManagerWrapper store;
    public final JobKeys client;
    public final ImageCacheConfig scheduler;
    public final ImageCacheConfig dispatcher;
    public final Lazy lazyValue;

    public LazyProvider(TraceUtil owner, LazyProvider config) {
        Settings settings = config.settings;
        StorageManagerWrapper store = config.store;
        JobKeys client = config.client;
        ImageCacheConfig scheduler = config.scheduler;
        ImageCacheConfig dispatcher = config.dispatcher;
        this.owner = owner;
        this.settings = settings;
        this.store = store;
        this.client = client;
        this.scheduler = scheduler;
        this.dispatcher = dispatcher;
        // The factory gets this instance, with mode 0. Under a synchronized Kotlin Lazy it runs
        // once, on the first getValue(), even when several threads call at the same time.
        ProviderFactory factory = new ProviderFactory(this, 0);
        this.lazyValue = Lazies.create(LazyMode.SYNCHRONIZED, factory);
    }

    @Override
    public final Object get() {
        return (DependencyHolder) lazyValue.getValue();
    }
}
