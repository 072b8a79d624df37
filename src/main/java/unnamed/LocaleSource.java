package unnamed;

/**
 * Where a LocaleHolder passes device changes (e.g. a locale or configuration change) on to.
 */
public interface LocaleSource {
    void notifyChange(Change change);
}
