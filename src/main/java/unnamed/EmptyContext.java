/*
 * Identity element for combining coroutine contexts: no operation on it adds or removes anything.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

/**
 * The context with no elements: lookups give null and adding a context gives that context.
 */
public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // With no elements, operation is never called, so fold returns initial untouched.
        return initial;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return context;
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        // Removing any key from an empty context leaves it empty, so the same instance comes back.
        return this;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
