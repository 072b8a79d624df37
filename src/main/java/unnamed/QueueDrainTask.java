package unnamed;

/**
 * A step of a BleConnection job on its handler. Kind 0 writes the next queued step; kind 1 is
 * the 20 s job timeout, which ends a job that never got going (it is cleared once the job is
 * built, after which each wait step has its own timeout).
 */
public final class QueueDrainTask implements Runnable {
    public final BleConnection connection;
    public final int kind;

    public QueueDrainTask(BleConnection connection, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                connection.drainQueue();
                return;
            case 1:
                // "The printer did not answer: switch it off and on, then try again"
                connection.fail("\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0e9a\u0ecd\u0ec8\u0e95\u0ead\u0e9a \u2014 \u0e9b\u0eb4\u0e94/\u0ec0\u0e9b\u0eb5\u0e94\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 \u0ec1\u0ea5\u0ec9\u0ea7\u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8", false);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
