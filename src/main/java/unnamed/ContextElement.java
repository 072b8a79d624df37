package unnamed;

/**
 * One element of a coroutine context; it is also a context holding only itself.
 */
public interface ContextElement extends CoroutineContext {
    ContextKey getKey();
}
