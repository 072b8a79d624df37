package unnamed;

/**
 * A node of a future's queue: the thread it stands for and the next node.
 */
public final class QueueNode {
    public volatile Thread thread;
    public volatile QueueNode next;
}
