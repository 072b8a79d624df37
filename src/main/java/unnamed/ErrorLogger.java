package unnamed;

import android.util.Log;

/**
 * Propagates throwables without a throws clause: unchecked ones as they are, checked ones wrapped
 * in a RuntimeException.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void rethrow(Throwable error) {
        if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        }
        if (error instanceof Error) {
            throw (Error) error;
        }
        throw new RuntimeException(error);
    }

    /** Writes the throwable to the log, then propagates it like rethrow. */
    public static void log(Throwable error) {
        Log.e("ErrorLogger", "unexpected failure", error);
        rethrow(error);
    }
}
