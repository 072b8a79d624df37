/*
 * Declares a single step that turns a value into a CompleteEvent.
 */
package unnamed;

public interface Thenable {
    CompleteEvent then(Object value);
}
