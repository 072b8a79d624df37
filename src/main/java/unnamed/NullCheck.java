/*
 * Passes the message to Logger2.missing when the given value is null.
 */
package unnamed;

public abstract class NullCheck {

    public static void requireNonNull(Object value, String message) {
        if (value == null) {
            Logger2.missing(message);
        }
    }
}
