package unnamed;

/**
 * Receives the outcome of an emoji metadata load: the loaded set, or the failure.
 */
public abstract class Observer {
    public abstract void onNext(Value value);

    public abstract void onError(Throwable error);
}
