package unnamed;

/**
 * Work a TaskDispatcher runs when it executes.
 */
public interface TaskC {
    void run();
}
