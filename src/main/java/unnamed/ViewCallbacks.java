package unnamed;

/**
 * Hears that a pending task completed (successfully or not).
 */
public interface ViewCallbacks {
    void onComplete(CompleteEvent event);
}
