/*
 * Single-method contract that maps any object to an int through priorityOf.
 */
package unnamed;

public interface IndexProvider {
    int priorityOf(Object obj);
}
