package unnamed;

/**
 * Runs the blocks of coroutines on some thread. It sits in a context under KEY, so a context
 * holds at most one dispatcher.
 */
public abstract class CoroutineDispatcher extends AbstractContextElement {
    public static final ContextKey KEY = new ContextKey("ContinuationInterceptor");

    public CoroutineDispatcher() {
        super(KEY);
    }

    public abstract void dispatch(CoroutineContext context, Runnable block);
}
