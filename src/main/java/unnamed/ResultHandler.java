package unnamed;

/**
 * Runs when an asynchronous camera step finished; kind picks what it completes.
 * 0: the session config update of a CameraControl (target) is done: its outstanding request
 *    completes with null and is dropped, so it completes only once.
 */
public final class ResultHandler implements Runnable {
    public final Object target;
    public final int kind;

    public ResultHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                CameraControl control = (CameraControl) target;
                FutureCompleterHandle completer = control.pendingCompleter;
                if (completer != null) {
                    completer.setValue(null);
                    control.pendingCompleter = null;
                }
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
