package unnamed;

/**
 * The listener list of an AtomicTarget; EMPTY marks a list that was already taken.
 */
public final class WaiterList {
    public static final WaiterList EMPTY = new WaiterList();
}
