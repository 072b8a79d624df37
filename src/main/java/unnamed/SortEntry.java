package unnamed;

/**
 * An item with its sort position; ReactViewManagerProvider kind 3 orders entries by order.
 */
public final class SortEntry {
    public final long order;

    public SortEntry(long order) {
        this.order = order;
    }
}
