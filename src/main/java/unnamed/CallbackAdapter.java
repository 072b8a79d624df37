package unnamed;

/**
 * One class, a role per constructor:
 * kind 26 (new CallbackAdapter(completer, 26)): reports a future's outcome to completer (first):
 * a value sets it and a failure fails it (a cancellation fails it with the CancellationException,
 * which counts as cancelled).
 */
public final class CallbackAdapter implements ResultCallback5 {
    public final int kind;
    public final Object first;

    public CallbackAdapter(FutureCompleterHandle completer, int kind) {
        this.kind = kind;
        this.first = completer;
    }

    @Override
    public final void onSuccess(Object value) {
        switch (this.kind) {
            case 26:
                ((FutureCompleterHandle) this.first).setValue(value);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onError(Throwable error) {
        switch (this.kind) {
            case 26:
                ((FutureCompleterHandle) this.first).setException(error);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
