package unnamed;

/**
 * Hears the end of the emoji metadata load: onLoaded after success, onFailed after failure.
 */
public abstract class Listener {
    public void onLoaded() {
    }

    public void onFailed() {
    }
}
