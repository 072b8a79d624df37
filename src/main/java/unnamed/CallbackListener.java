package unnamed;

import java.util.concurrent.ExecutionException;

/**
 * Listener of a done future (kind 0): reports its value to callback.onSuccess, or the failure
 * (the cause of an ExecutionException, or a cancellation) to callback.onError.
 */
public final class CallbackListener implements Runnable {
    public final int kind;
    public final RequestEntry future;
    public final ResultCallback5 callback;

    public CallbackListener(int kind, RequestEntry future, ResultCallback5 callback) {
        this.kind = kind;
        this.future = future;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Object value;
        try {
            value = Futures.getDone(this.future);
        } catch (ExecutionException e) {
            this.callback.onError(e.getCause());
            return;
        } catch (RuntimeException | Error e) {
            this.callback.onError(e);
            return;
        }
        this.callback.onSuccess(value);
    }

    @Override
    public final String toString() {
        return "CallbackListener{" + this.callback + "}";
    }
}
