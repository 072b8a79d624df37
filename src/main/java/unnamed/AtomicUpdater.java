package unnamed;

/**
 * Compare-and-set operations on the fields of a FutureState, behind one interface so the way they
 * are made atomic can be chosen (CompareAndSetUpdater uses the future's monitor).
 */
public abstract class AtomicUpdater {
    public abstract boolean compareAndSetListeners(FutureState future, ListenerNode expect, ListenerNode update);

    public abstract boolean compareAndSetValue(FutureState future, Object expect, Object update);

    public abstract boolean compareAndSetWaiters(FutureState future, WaiterNode expect, WaiterNode update);

    public abstract void setNext(WaiterNode waiter, WaiterNode next);

    public abstract void setThread(WaiterNode waiter, Thread thread);
}
