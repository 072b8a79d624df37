package unnamed;

/**
 * KEY marks a context whose coroutine was started without dispatching.
 */
public final class UndispatchedMarker {
    public static final ContextKey KEY = new ContextKey("UndispatchedMarker");
}
