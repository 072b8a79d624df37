package unnamed;

/**
 * A file (facade class) that declares top-level callables.
 */
public final class TopLevelHandle implements DeclarationHandle {
    public final Class jClass;

    public TopLevelHandle(Class jClass) {
        this.jClass = jClass;
    }
}
