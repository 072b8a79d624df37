package unnamed;

public abstract class Dispatchers2 {
    /**
     * Where a block goes when its own executor refuses it: the shared IO dispatcher, which never
     * refuses work.
     */
    public static final CoroutineDispatcher fallback = DispatcherSingleton.INSTANCE;
}
