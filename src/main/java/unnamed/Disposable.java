package unnamed;

/**
 * A registration that can be removed from the job it was registered with.
 */
public interface Disposable {
    void registerWithJob();
}
