package unnamed;

/**
 * What the owner screen runs to reload its open list after a change (OwnerActivity.reloader);
 * the screen that opened the list sets it, and it may be null.
 */
public interface ReloadTask {
    void run();
}
