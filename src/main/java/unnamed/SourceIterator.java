/*
 * Walks a chain of SourceNode entries by following each node's next link until it reaches null,
 * returning the nodes themselves.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks SourceMap nodes forward from a start node.
 */
public final class SourceIterator implements Iterator {
    public SourceNode nextNode;

    public SourceIterator(SourceNode start) {
        this.nextNode = start;
    }

    @Override
    public boolean hasNext() {
        return nextNode != null;
    }

    @Override
    public Object next() {
        SourceNode node = nextNode;
        if (node == null) {
            throw new NoSuchElementException();
        }
        // Next is read before returning, so later changes to the returned node's links do not
        // affect this walk.
        nextNode = node.next;
        return node;
    }
}
