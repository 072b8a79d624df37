package unnamed;

import android.util.Log;

import java.io.IOException;

import kotlin.jvm.functions.Function2;

/**
 * Static reporters for rejected input: each throws (IllegalArgumentException unless named
 * otherwise), and its message is the error code the caller passes on (e.g. "invalid_id").
 * logFailure and logMissing only log.
 *
 * Instances are two-argument callbacks picked by kind:
 * 10: the context fold that joins element texts with ", " (CombinedContext.toString).
 */
public final class Logger2 implements Function2 {
    public final int kind;

    public Logger2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 10: {
                // "" + a gives "a"; "a" + b gives "a, b".
                String acc = (String) first;
                return acc.isEmpty() ? String.valueOf(second) : acc + ", " + second;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    // ---- Rejected arguments or requests.

    public static void reject(String message) { throw new IllegalArgumentException(message); }
    public static void invalid(String message) { throw new IllegalArgumentException(message); }
    public static void badRequest(String message) { throw new IllegalArgumentException(message); }
    public static void argumentError(String message) { throw new IllegalArgumentException(message); }
    public static void illegalArgument(String message) { throw new IllegalArgumentException(message); }
    public static void error(String message) { throw new IllegalArgumentException(message); }
    public static void warn(String message) { throw new IllegalArgumentException(message); }
    public static void log(String message) { throw new IllegalArgumentException(message); }
    public static void info(String message) { throw new IllegalArgumentException(message); }
    public static void i(String message) { throw new IllegalArgumentException(message); }
    public static void fail(String message) { throw new IllegalArgumentException(message); }
    public static void report(String message) { throw new IllegalArgumentException(message); }

    /** A bad stream value: IOException with the message followed by the value. */
    public static void warn(Object value, String message) throws IOException {
        throw new IOException(message + value);
    }

    public static void indexOutOfBounds(String message) { throw new IndexOutOfBoundsException(message); }

    // ---- Null values.

    public static void missing(String message) { throw new NullPointerException(message); }
    public static void reportNull(String message) { throw new NullPointerException(message); }
    public static void nullArgument(String message) { throw new NullPointerException(message); }

    // ---- States that cannot be handled.

    public static void unsupported() { throw new UnsupportedOperationException(); }
    public static void unreachable() { throw new IllegalStateException("unreachable"); }
    public static void reportUnhandledState() { throw new IllegalStateException("unhandled state"); }
    public static void reportError() { throw new IllegalStateException(); }
    public static void fail() { throw new IllegalStateException(); }
    public static void flush() { throw new IllegalStateException(); }

    // ---- Log only; the caller goes on.

    public static void logFailure(String message) { Log.w("Checks", message); }
    public static void logMissing(String message) { Log.w("Checks", "missing: " + message); }
}
