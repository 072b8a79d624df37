package unnamed;

public abstract class ChainUtils {
    public static ContextChain combine(ContextElement contextElement, ContextChain contextChain) {
        // A null chain fails here with NullPointerException, before plus is called.
        contextChain.getClass();
        return ContextPlusHelper.plus(contextElement, contextChain);
    }
}
