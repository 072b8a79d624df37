package unnamed;

/**
 * Field updates of a FutureState and its waiter nodes (UpdaterAtomicHelper does them with field
 * updaters).
 */
public abstract class AtomicHelperBase {
    public abstract boolean casWaiters(FutureState state, WaitersHead expect, WaitersHead update);

    public abstract boolean casValue(FutureState state, Object expect, Object update);

    public abstract boolean casNext(FutureState state, QueueNode expect, QueueNode update);

    public abstract void setNext(QueueNode node, QueueNode next);

    public abstract void setThread(QueueNode node, Thread thread);
}
