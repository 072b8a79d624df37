package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Passes a font load's outcome on to callback, then shuts down the executor the load ran on
 * (it was made for this one load).
 */
public final class LoaderCallbackRelay implements LoadCallback {
    public final LoadCallback callback;
    public final ThreadPoolExecutor executor;

    public LoaderCallbackRelay(LoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(Object result) {
        try {
            callback.onLoaded(result);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable error) {
        try {
            callback.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
