package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * The output of Futures.transformFuture. It runs as a listener of input: once input is done it
 * holds function's result, or input's failure. A result that is itself a future is followed until
 * that one is done. Cancelling this future also cancels input.
 */
public final class TransformedFuture extends FutureState implements Runnable, ResultCallback5, PendingFuture {
    public TransformFunction function;
    public RequestEntry input;

    public TransformedFuture(TransformFunction function, RequestEntry input) {
        this.function = function;
        this.input = input;
    }

    @Override
    public final void run() {
        RequestEntry source = this.input;
        TransformFunction transform = this.function;
        if (isDone() || source == null || transform == null) {
            return;
        }
        this.input = null;
        this.function = null;
        Object value;
        try {
            value = Futures.getDone(source);
        } catch (ExecutionException e) {
            setFailure(e.getCause());
            return;
        } catch (CancellationException e) {
            cancel(false);
            return;
        } catch (RuntimeException | Error e) {
            setFailure(e);
            return;
        }
        Object result;
        try {
            result = transform.apply(value);
        } catch (Throwable t) {
            setFailure(t);
            return;
        }
        if (result instanceof RequestEntry) {
            RequestEntry next = (RequestEntry) result;
            next.addListener(DispatchExecutor2Holder.get(), new CallbackListener(0, next, this));
        } else {
            set(result);
        }
    }

    @Override
    public final void onSuccess(Object value) {
        set(value);
    }

    @Override
    public final void onError(Throwable error) {
        setFailure(error);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        RequestEntry source = this.input;
        boolean cancelled = super.cancel(mayInterruptIfRunning);
        if (cancelled && source != null) {
            source.cancel(mayInterruptIfRunning);
        }
        return cancelled;
    }
}
