package unnamed;

/**
 * A handler of the back button. Only enabled callbacks are asked; among them the one added last
 * gets the back press.
 */
public abstract class BackCallback {
    public boolean enabled;

    public BackCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void handleOnBackPressed();

    /** A back gesture that started on this callback was cancelled. */
    public void handleOnBackCancelled() {
    }
}
