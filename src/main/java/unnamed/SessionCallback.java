package unnamed;

/**
 * Callbacks of a camera session. prepare runs once when a DelegatingSession wraps the session.
 */
public interface SessionCallback {
    void prepare();
}
