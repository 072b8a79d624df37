package unnamed;

/**
 * The key an entry is bound under (ActionRunnable kind 0, CacheBuilder.applyEntry). Callers only
 * pass it on and compare it; implementers carry the key.
 */
public interface BindingKey {
}
