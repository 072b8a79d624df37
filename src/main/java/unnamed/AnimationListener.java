package unnamed;

/**
 * Hears a view property animation start, end and cancel. A cancelled animation also ends.
 */
public interface AnimationListener {
    void onStart();

    void onEnd();

    void onCancel();
}
