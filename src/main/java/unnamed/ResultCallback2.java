/*
 * Single-method callback that is handed an Observer to act on.
 */
package unnamed;

public interface ResultCallback2 {
    void handle(Observer consumer);
}
