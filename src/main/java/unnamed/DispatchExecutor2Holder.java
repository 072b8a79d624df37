package unnamed;

public abstract class DispatchExecutor2Holder {
    /**
     * The shared executor that runs each task at once on the calling thread (kind 0), made on first
     * use and kept in DispatchExecutor2.comp.
     */
    public static DispatchExecutor2 get() {
        DispatchExecutor2 executor = DispatchExecutor2.comp;
        if (executor != null) {
            return executor;
        }
        synchronized (DispatchExecutor2.class) {
            if (DispatchExecutor2.comp == null) {
                DispatchExecutor2.comp = new DispatchExecutor2(0);
            }
            return DispatchExecutor2.comp;
        }
    }
}
