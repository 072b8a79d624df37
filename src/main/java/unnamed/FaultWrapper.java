package unnamed;

/**
 * An unchecked failure, one role per constructor. new FaultWrapper(cause): an executor refused to
 * run a task's continuation (kind 0). new FaultWrapper(message, kind): an operation was given up,
 * e.g. kind 11 "ImageAnalysis is detached".
 */
public final class FaultWrapper extends RuntimeException {
    public final int kind;

    public FaultWrapper(Exception cause) {
        super("An exception was thrown by an Executor", cause);
        this.kind = 0;
    }

    public FaultWrapper(String message, int kind) {
        super(message);
        this.kind = kind;
    }
}
