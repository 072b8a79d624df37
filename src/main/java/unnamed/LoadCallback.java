package unnamed;

/**
 * Hears the end of an emoji font load: the loaded result, or the failure.
 */
public interface LoadCallback {
    void onLoaded(Object result);

    void onFailed(Throwable error);
}
