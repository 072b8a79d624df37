package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Listeners of the camera start-up futures, run once source is done; kind picks the role.
 * 0: tells target (a ResultCallback5) the outcome: onSuccess with the value, onError with the
 *    cause (a CancellationException when source was cancelled).
 * 1: copies the outcome into target (a p70).
 * 2: runs a step: target is {TransformFunction, p70 result}; see dx0.g.
 */
public final class t70 implements Runnable {
    public final int kind;
    public final nk0 source;
    public final Object target;

    public t70(int kind, nk0 source, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ResultCallback5 callback = (ResultCallback5) target;
                Object value;
                try {
                    value = done(source);
                } catch (ExecutionException e) {
                    callback.onError(e.getCause());
                    return;
                } catch (RuntimeException | Error e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(value);
                return;
            }
            case 1:
                copy(source, (p70) target);
                return;
            case 2: {
                Object[] parts = (Object[]) target;
                TransformFunction step = (TransformFunction) parts[0];
                p70 result = (p70) parts[1];
                Object out;
                try {
                    out = step.apply(done(source));
                } catch (ExecutionException e) {
                    result.setException(e.getCause());
                    return;
                } catch (CancellationException e) {
                    result.cancel(false);
                    return;
                } catch (Exception e) {
                    result.setException(e);
                    return;
                }
                if (out instanceof nk0) {
                    nk0 next = (nk0) out;
                    next.a(q72.a(), new t70(1, next, result));
                } else {
                    result.set(out);
                }
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    /** The value of a done future; a CancellationException when it was cancelled. */
    static Object done(nk0 future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static void copy(nk0 from, p70 to) {
        try {
            to.set(done(from));
        } catch (ExecutionException e) {
            to.setException(e.getCause());
        } catch (CancellationException e) {
            to.cancel(false);
        }
    }
}
