package unnamed;

import java.util.concurrent.Callable;

/** Critical section that schedules the next attempt of an upload that could not run now. */
public final class DeferredRetryTask implements Callable<Object> {
    public final RetryContext context;
    public final RetryRequest request;
    public final int attempt;

    public DeferredRetryTask(RetryContext context, RetryRequest request, int attempt) {
        this.context = context;
        this.request = request;
        this.attempt = attempt;
    }

    @Override
    public Object call() {
        ((CacheBuilder) context.scheduler).schedule(request, attempt + 1, false);
        return null;
    }
}
