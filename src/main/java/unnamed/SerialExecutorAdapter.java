/*
 * Coroutine dispatcher backed by an ExecutorService. Tasks the executor rejects cancel the context
 * and are rerun on Dispatchers2.fallback. close shuts the executor down. Equality and hashing
 * follow the executor's identity. The constructor invokes a reflected setter with true on
 * ScheduledThreadPoolExecutor instances.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class SerialExecutorAdapter extends ExecutorDispatcher implements Executor2 {
    public final ExecutorService executorService;

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        try {
            this.executorService.execute(block);
        } catch (RejectedExecutionException e) {
            CancellationException cancellationException = new CancellationException("The task was rejected");
            cancellationException.initCause(e);
            CoroutineExceptions.cancel(context, cancellationException);
            Dispatchers2.fallback.dispatch(context, block);
        }
    }

    @Override
    public final void close() {
        ExecutorService executorService = this.executorService;
        // close does nothing when no executor was given.
        if (executorService == null) {
            executorService = null;
        }
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    @Override
    public final boolean equals(Object object) {
        // Two adapters are equal only when they wrap the same executor instance.
        return !(object instanceof SerialExecutorAdapter) ? false : ((SerialExecutorAdapter) object).executorService == this.executorService;
    }

    @Override
    public final int hashCode() {
        // An identity hash agrees with the reference comparison in equals.
        return System.identityHashCode(this.executorService);
    }

    @Override
    public final String toString() {
        return this.executorService.toString();
    }

    public SerialExecutorAdapter(ExecutorService executor) {
        this.executorService = executor;
        Method method = ExecutorReflection.policySetter;
        try {
            ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
            ScheduledThreadPoolExecutor candidate = executor instanceof ScheduledThreadPoolExecutor ? (ScheduledThreadPoolExecutor) executor : null;
            if (candidate == null) {
                scheduledThreadPoolExecutor = null;
            } else {
                method = ExecutorReflection.policySetter;
                scheduledThreadPoolExecutor = candidate;
            }
            // The setter is invoked only when the executor is a ScheduledThreadPoolExecutor and
            // ExecutorReflection found the method. Other executors are left as they are.
            if (scheduledThreadPoolExecutor != null && method != null) {
                Object[] args = new Object[1];
                args[0] = true;
                // The single argument is the boxed value true.
                method.invoke(scheduledThreadPoolExecutor, args);
            }
        } catch (Throwable throwable) {
            // Failures here leave the executor's default policy in place.
        }
    }
}
