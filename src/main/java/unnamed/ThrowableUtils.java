package unnamed;

public abstract class ThrowableUtils {
    /** Adds other to target's suppressed exceptions; an exception is never added to itself. */
    public static void addSuppressed(Throwable target, Throwable other) {
        if (target != other) {
            target.addSuppressed(other);
        }
    }
}
