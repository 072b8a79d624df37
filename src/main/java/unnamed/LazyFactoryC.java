package unnamed;

/**
 * A deferred value, one role per constructor. new LazyFactoryC(editor): made for a CacheEditor
 * built from an EditorConfig; owner is that editor.
 */
public final class LazyFactoryC implements Producer {
    public final Object owner;

    public LazyFactoryC(CacheEditor owner) {
        this.owner = owner;
    }

    // kind 1 (new LazyFactoryC(provider, holder)): the extra disk caches of provider (owner) for
    // holder, by name. The editor role has kind 0.
    public int kind;
    public DependencyHolder holder;

    public LazyFactoryC(LazyProvider provider, DependencyHolder holder) {
        this.owner = provider;
        this.holder = holder;
        this.kind = 1;
    }

    /** kind 1: the map of extra caches; kind 0: the editor itself. */
    @Override
    public final Object produce() {
        switch (kind) {
            case 1:
                // A LazyProvider holds only the main and the small-image config, so there are no
                // extra caches.
                return new java.util.LinkedHashMap();
            default:
                return owner;
        }
    }
}
