/*
 * Supplies colour-set objects from a dependency holder and a provider, choosing by kind which
 * source to wrap. Kinds 0 and 1 each return one ColorSet from a single lazily held source. Any
 * other kind builds one ColorSet per entry of a source map and wraps them in ThemeTokens. Each
 * ColorSet receives the chosen source, the settings' first source, the settings' copier, the
 * store's executor in two argument slots, and the provider's client.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class ServiceProvider2 implements q60
{
    public final int kind;
    public final DependencyHolder dependencies;
    public final LazyProvider provider;

    public ServiceProvider2(final DependencyHolder dependencies, final LazyProvider provider, final int kind) {
        this.kind = kind;
        this.dependencies = dependencies;
        this.provider = provider;
    }
    
    @Override
    public final Object a() {
        // Any kind other than 0 or 1 takes the default, map-building branch.
        switch (this.kind) {
            default: {
                final Settings settings = this.provider.settings;
                final Map map = (Map) this.dependencies.smallSpacingLazy$delegate.getValue();
                // The new map is presized from the source map's size through
                // MapFactory.capacityFor and, as a LinkedHashMap, keeps the entries in the order
                // they are iterated.
                final Map map2 = new LinkedHashMap(MapFactory.capacityFor(map.size()));
                for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    final Object key = entry.getKey();
                    final Source source = (Source) entry.getValue();
                    final StorageManagerWrapper store = this.provider.store;
                    final ExecutorService executor;
                    // The store's executor is cast to ExecutorService and passed as both executor
                    // arguments, as in the two single-source branches.
                    map2.put(key, new ColorSet(source, settings.get(0), settings.copierLazy.getValue(), executor = (ExecutorService)store.executor, executor, this.provider.client));
                }
                return new ThemeTokens(map2);
            }
            case 1: {
                final Settings settings3 = this.provider.settings;
                final Source value = (Source) this.dependencies.cornerRadiusLazy$delegate.getValue();
                final Source source2 = settings3.get(0);
                final BufferedStreamCopier bufferedStreamCopier2 = settings3.copierLazy.getValue();
                final StorageManagerWrapper store2 = this.provider.store;
                final ExecutorService executor2 = (ExecutorService)store2.executor;
                return new ColorSet(value, source2, bufferedStreamCopier2, executor2, executor2, this.provider.client);
            }
            case 0: {
                final Settings settings4 = this.provider.settings;
                final Source value2 = (Source) this.dependencies.primaryColorsLazy$delegate.getValue();
                final Source source3 = settings4.get(0);
                final BufferedStreamCopier bufferedStreamCopier3 = settings4.copierLazy.getValue();
                final StorageManagerWrapper store3 = this.provider.store;
                final ExecutorService executor3 = (ExecutorService)store3.executor;
                return new ColorSet(value2, source3, bufferedStreamCopier3, executor3, executor3, this.provider.client);
            }
        }
    }
}
