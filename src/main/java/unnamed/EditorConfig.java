package unnamed;

/**
 * The settings a CacheEditor can be built from instead of a cache entry: value (a ConfigValue),
 * target (a ConfigTarget) and flag, which becomes the editor's closed state.
 */
public final class EditorConfig {
    public Object value;
    public Object target;
    public boolean flag;
}
