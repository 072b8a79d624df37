package unnamed;

/**
 * Work a TaskDispatcher runs when it executes.
 */
public interface TaskB {
    void run();
}
