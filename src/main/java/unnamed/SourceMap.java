package unnamed;

/**
 * A small map kept as a linked list in insertion order (the sources of a LiveDataMediator).
 * Lookups compare keys by identity-or-equals and walk the list.
 */
public final class SourceMap implements Iterable {
    public SourceNode head;
    public SourceNode tail;
    public int size;

    /** The node of key, or null. */
    public SourceNode get(Object key) {
        SourceNode node = head;
        while (node != null) {
            if (node.key == key || node.key.equals(key)) {
                return node;
            }
            node = node.next;
        }
        return null;
    }

    /** Walks the nodes from head to tail. */
    @Override
    public SourceIterator iterator() {
        return new SourceIterator(head);
    }
}
