package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide answers cached for the signed-in owner account (key: request path). Emptied when
 * the account signs out or its token is refused (401), so no figures of one account outlive it.
 */
public final class SessionCache {
    public static final ConcurrentHashMap<String, Object> entries = new ConcurrentHashMap<>();

    private SessionCache() {
    }

    /** Forgets every cached answer (sign-out). */
    public static void reset() {
        entries.clear();
    }

    /** Same as reset; the store panel's name for it (expired token). */
    public static void clear() {
        entries.clear();
    }
}
