package unnamed;

/**
 * A thread blocked on a future, kept in a linked stack; EMPTY marks a stack already released.
 */
public final class WaiterNode {
    public static final WaiterNode EMPTY = new WaiterNode();
    public volatile Thread thread;
    public volatile WaiterNode next;
}
