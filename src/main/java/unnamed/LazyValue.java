package unnamed;

/** Asks its provider once, on the first get(), and returns that value from then on. */
public final class LazyValue {
    private static final Object UNSET = new Object();

    private volatile Object value = UNSET;
    private ValueProvider provider;

    public LazyValue(ValueProvider provider) {
        this.provider = provider;
    }

    public Object get() {
        Object result = value;
        if (result == UNSET) {
            synchronized (this) {
                result = value;
                if (result == UNSET) {
                    result = provider.get();
                    value = result;
                    // The provider is not needed any more.
                    provider = null;
                }
            }
        }
        return result;
    }
}
