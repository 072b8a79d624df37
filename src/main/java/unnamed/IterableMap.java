package unnamed;

/**
 * A map kept as a linked list of entries in insertion order, so it can be changed while being
 * walked.
 */
public class IterableMap {
    public MapEntry start;
    public MapEntry end;
    public int size;

    public MapEntry getEntry(Object key) {
        MapEntry entry = this.start;
        while (entry != null && !entry.key.equals(key)) {
            entry = entry.next;
        }
        return entry;
    }

    /** Unlinks the entry of key and returns its value, or null when key is absent. */
    public Object remove(Object key) {
        MapEntry entry = getEntry(key);
        if (entry == null) {
            return null;
        }
        this.size--;
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            this.start = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            this.end = entry.previous;
        }
        entry.next = null;
        entry.previous = null;
        return entry.value;
    }
}
