package unnamed;

/** State of one logged operation, read from several threads. */
public final class ConcurrentHolder {
    public volatile boolean inProgress;
    public volatile Object result;
}
