package unnamed;

/**
 * Precondition checks. check fails with IllegalStateException, require and checkArgument with
 * IllegalArgumentException, checkNotNull with NullPointerException.
 */
public abstract class Checks2 {

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void require(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void require(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    // Same rule as require(message, condition).
    public static void checkArgument(String message, boolean condition) {
        require(message, condition);
    }

    /** Returns value unchanged when it is not null. */
    public static Object checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
