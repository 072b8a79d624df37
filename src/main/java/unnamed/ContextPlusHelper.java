package unnamed;

public abstract class ContextPlusHelper {
    /**
     * Adds the elements of other to context, oldest first. An element replaces the one with the
     * same key, and the dispatcher (CoroutineDispatcher.KEY) is always moved to the newest end so
     * lookups of it are fast.
     */
    public static CoroutineContext plus(CoroutineContext context, CoroutineContext other) {
        if (other == EmptyContext.INSTANCE) {
            return context;
        }
        if (other instanceof CombinedContext) {
            CombinedContext combined = (CombinedContext) other;
            return add(plus(context, combined.left), combined.element);
        }
        return add(context, (ContextElement) other);
    }

    public static CoroutineContext add(CoroutineContext context, ContextElement element) {
        CoroutineContext removed = context.minusKey(element.getKey());
        if (removed == EmptyContext.INSTANCE) {
            return element;
        }
        ContextElement dispatcher = removed.get(CoroutineDispatcher.KEY);
        if (dispatcher == null) {
            return new CombinedContext(element, removed);
        }
        CoroutineContext left = removed.minusKey(CoroutineDispatcher.KEY);
        if (left == EmptyContext.INSTANCE) {
            return new CombinedContext(dispatcher, element);
        }
        return new CombinedContext(dispatcher, new CombinedContext(element, left));
    }
}
