package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * An indexed set of elements, each found by its key. A single element is a context on its own;
 * CombinedContext chains several, and EmptyContext holds none.
 */
public interface CoroutineContext {
    ContextElement get(ContextKey key);

    /** Visits the elements from the oldest to the newest, passing the accumulator along. */
    Object fold(Object initial, Function2 operation);

    CoroutineContext plus(CoroutineContext context);

    CoroutineContext minusKey(ContextKey key);
}
