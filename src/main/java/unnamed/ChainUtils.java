/*
 * Adds a context element to a coroutine context chain.
 */
package unnamed;

public abstract class ChainUtils {
    public static CoroutineContext combine(ContextElement contextElement, CoroutineContext contextChain) {
        // A null chain throws here before plus is reached.
        contextChain.getClass();
        return ContextPlusHelper.plus(contextElement, contextChain);
    }
}
