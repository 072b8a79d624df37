package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Static reporters that abort the current operation: each throws, and its message is the error
 * code or the Lao text that the caller shows (callers catch Exception and show getMessage()).
 * ApiErrors, StateErrors, RequestRejections and AppLog were other names of this class.
 *
 * Instances are small callbacks picked by kind:
 * 20: a line predicate that accepts every line (a promotion's "all items" filter).
 * 19: the mediator's placeholder reporter (holds no state).
 * 5: the module's version task.
 */
public final class ErrorReporter implements Callable2, LinePredicate {
    public final int kind;

    public ErrorReporter(int kind) {
        this.kind = kind;
    }

    /** Kind 20: every line passes. */
    public final boolean test(Object line) {
        switch (kind) {
            case 20:
                return true;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    /**
     * Kind 5: the module's version job, the server's /api/mobile/version answer fetched without a
     * token and with a 3 s timeout (as PosReactModule.versionBody does; called here so this shared
     * class does not depend on the module).
     */
    @Override
    public final org.json.JSONObject run() {
        switch (kind) {
            case 5:
                return new ApiClient(null, 3000).request("GET", "/api/mobile/version", null);
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    // ---- Throwing reporters: a failed state check.

    public static void report(String message) {
        throw new IllegalStateException(message);
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void fail() {
        throw new IllegalStateException();
    }

    public static void raise(String message) {
        throw new IllegalStateException(message);
    }

    public static void stateError(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** A failed file operation: the message followed by the file, e.g. "failed to delete /x". */
    public static void report(File file, String message) {
        throw new UncheckedIOException(new IOException(message + file));
    }

    // ---- Throwing reporters: a failed argument check.

    public static void failedRequirement(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportInvalidArgument() {
        throw new IllegalArgumentException();
    }
}
