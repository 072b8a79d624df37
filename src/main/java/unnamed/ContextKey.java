package unnamed;

/**
 * Key of a context element. Keys are compared by identity, so each key is one shared constant.
 */
public final class ContextKey {
    public final String name;

    public ContextKey(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
