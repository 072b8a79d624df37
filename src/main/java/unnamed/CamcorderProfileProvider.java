package unnamed;

/**
 * A handler that ignores what it is given: the shared instance is the disk cache's no-op error
 * logger and the no-op handler registered for developer options.
 */
public final class CamcorderProfileProvider {
    /** Shared instance, created on first use under the class lock. */
    public static CamcorderProfileProvider instance;
}
