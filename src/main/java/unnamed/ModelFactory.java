package unnamed;

/**
 * Makes the retained object (a ResourceRegistry) of a given class for a CloseableRegistry store.
 */
public interface ModelFactory {
    ResourceRegistry create(Class cls);
}
