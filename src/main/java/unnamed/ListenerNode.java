package unnamed;

import java.util.concurrent.Executor;

/**
 * One listener of a FutureState, kept in a linked list (newest first).
 */
public final class ListenerNode {
    public final Runnable task;
    public final Executor executor;
    public ListenerNode next;

    public ListenerNode(Runnable task, Executor executor, ListenerNode next) {
        this.task = task;
        this.executor = executor;
        this.next = next;
    }
}
