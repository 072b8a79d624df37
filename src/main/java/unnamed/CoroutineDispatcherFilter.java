/*
 * Kotlin one-argument function that returns a context element when it is a CoroutineDispatcher and
 * null for any other element.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CoroutineDispatcherFilter extends Lambda implements Function1 {
    public static final CoroutineDispatcherFilter INSTANCE = new CoroutineDispatcherFilter(1);

    public CoroutineDispatcherFilter(int i) {
        // Arity 1 passed to Lambda matches the Function1 interface.
        super(i);
    }

    @Override
    public final Object invoke(Object contextElement) {
        // Input that is not a ContextElement fails this cast with ClassCastException.
        ContextElement element = (ContextElement) contextElement;
        if (element instanceof CoroutineDispatcher) {
            return (CoroutineDispatcher) element;
        }
        return null;
    }
}
