/*
 * Forwards a single result or error to another observer, then shuts down the executor. The
 * shutdown sits in a finally block, so it happens even if the delegate throws.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ShutdownSubscriber extends Observer {
    public final Observer delegate;
    public final ThreadPoolExecutor executor;

    public ShutdownSubscriber(Observer delegate, ThreadPoolExecutor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void onError(Throwable e) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        try {
            delegate.onError(e);
        } finally {
            // shutdown lets tasks already queued finish but rejects new ones.
            threadPoolExecutor.shutdown();
        }
    }

    @Override
    public void onNext(Value value) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        try {
            delegate.onNext(value);
        } finally {
            threadPoolExecutor.shutdown();
        }
    }
}
