package unnamed;

/**
 * Posted when a print job cannot start: kind 0 when no printer was chosen yet, kind 1 when
 * Bluetooth is off.
 */
public final class PostResultRunnable implements Runnable {
    public final PrintCallback callback;
    public final int kind;

    public PostResultRunnable(PrintCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // "No printer chosen yet: pick the cat printer first"
                callback.onResult("\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1 \u2014 \u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0ec1\u0ea1\u0ea7\u0e81\u0ec8\u0ead\u0e99", false);
                return;
            case 1:
                // "Bluetooth is off: turn it on and try again"
                callback.onResult("Bluetooth \u0e9b\u0eb4\u0e94\u0ea2\u0eb9\u0ec8 \u2014 \u0ec0\u0e9b\u0eb5\u0e94\u0ec1\u0ea5\u0ec9\u0ea7\u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8", false);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
