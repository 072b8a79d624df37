/*
 * Does compare-and-set and get-and-clear on an AtomicTarget's listeners, value and waiters fields
 * by locking on the target object itself. Every read-modify-write holds that monitor, so the swaps
 * are atomic with respect to one another. setNext and setThread are plain field writes on a
 * WaiterNode, with no lock.
 */
package unnamed;

public final class AtomicHelperImpl extends AtomicHelper {
    @Override
    public final WaiterList getAndClearListeners(AtomicTarget future) {
        WaiterList empty;
        WaiterList current;
        empty = WaiterList.EMPTY;
        synchronized (future) {
            current = future.listeners;
            // Writes only when the list is not already the EMPTY sentinel. The previous list is
            // returned either way, so EMPTY back means there was nothing to clear.
            if (current != empty) {
                future.listeners = empty;
            }
        }
        return current;
    }

    @Override
    public final WaiterNode getAndClearWaiters(AtomicTarget future) {
        WaiterNode empty;
        WaiterNode current;
        empty = WaiterNode.EMPTY;
        synchronized (future) {
            current = future.waiters;
            if (current != empty) {
                future.waiters = empty;
            }
        }
        return current;
    }

    @Override
    public final void setNext(WaiterNode node, WaiterNode next) {
        // No lock here, unlike the target's fields.
        node.next = next;
    }

    @Override
    public final void setThread(WaiterNode node, Thread newValue) {
        node.thread = newValue;
    }

    @Override
    public final boolean casListeners(AtomicTarget future, WaiterList expect, WaiterList update) {
        synchronized (future) {
            // Compares by reference, not equals: an equal but distinct list fails the swap.
            if (future.listeners != expect) {
                return false;
            } else {
                future.listeners = update;
                return true;
            }
        }
    }

    @Override
    public final boolean casValue(AtomicTarget future, Object expect, Object update) {
        synchronized (future) {
            // Reference comparison, so two boxed values with the same content still count as
            // different.
            if (future.value != expect) {
                return false;
            } else {
                future.value = update;
                return true;
            }
        }
    }

    @Override
    public final boolean casWaiters(AtomicTarget future, WaiterNode expect, WaiterNode update) {
        synchronized (future) {
            if (future.waiters != expect) {
                return false;
            } else {
                future.waiters = update;
                return true;
            }
        }
    }
}
