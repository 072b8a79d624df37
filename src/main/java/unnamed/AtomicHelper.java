package unnamed;

/**
 * Atomic operations on the fields of an AtomicTarget, behind one interface so the way they are
 * made atomic can be chosen (AtomicHelperImpl uses the target's monitor).
 */
public abstract class AtomicHelper {
    public abstract WaiterList getAndClearListeners(AtomicTarget future);

    public abstract WaiterNode getAndClearWaiters(AtomicTarget future);

    public abstract void setNext(WaiterNode node, WaiterNode next);

    public abstract void setThread(WaiterNode node, Thread newValue);

    public abstract boolean casListeners(AtomicTarget future, WaiterList expect, WaiterList update);

    public abstract boolean casValue(AtomicTarget future, Object expect, Object update);

    public abstract boolean casWaiters(AtomicTarget future, WaiterNode expect, WaiterNode update);
}
