package unnamed;

import android.util.SparseArray;

/**
 * Values kept in buckets by size, the buckets in a most-recently-used list: head is the bucket
 * used last, tail the one used longest ago. Callers synchronize on this map around changes.
 */
public class CacheWriter {
    /** SparseArray of size to LinkedEntry bucket. */
    public final Object buckets = new SparseArray<LinkedEntry>();
    public Object head;
    public Object tail;

    /** Takes the bucket out of the recency list, leaving its values and its place in buckets. */
    public synchronized void detach(LinkedEntry bucket) {
        LinkedEntry prev = bucket.prev;
        LinkedEntry next = bucket.next;
        if (prev != null) {
            prev.next = next;
        }
        if (next != null) {
            next.prev = prev;
        }
        bucket.prev = null;
        bucket.next = null;
        if (bucket == head) {
            head = next;
        }
        if (bucket == tail) {
            tail = prev;
        }
    }

    /** Moves the bucket to the head of the recency list. */
    public synchronized void moveToFront(LinkedEntry bucket) {
        if (head == bucket) {
            return;
        }
        detach(bucket);
        LinkedEntry first = (LinkedEntry) head;
        if (first == null) {
            head = bucket;
            tail = bucket;
            return;
        }
        bucket.next = first;
        first.prev = bucket;
        head = bucket;
    }

    /** Drops a bucket that has no values left. */
    public synchronized void pruneIfEmpty(LinkedEntry bucket) {
        if (bucket != null && bucket.values.isEmpty()) {
            detach(bucket);
            ((SparseArray) buckets).remove(bucket.key);
        }
    }

    /** The oldest value of the given size's bucket, or null; the bucket becomes most recent, or is dropped once empty. */
    public synchronized Object acquire(int size) {
        LinkedEntry bucket = (LinkedEntry) ((SparseArray) buckets).get(size);
        if (bucket == null) {
            return null;
        }
        Object value = bucket.values.pollFirst();
        moveToFront(bucket);
        pruneIfEmpty(bucket);
        return value;
    }

    /** The newest value of the least recently used bucket, or null when empty. */
    public synchronized Object removeFromEnd() {
        LinkedEntry last = (LinkedEntry) tail;
        if (last == null) {
            return null;
        }
        Object value = last.values.pollLast();
        pruneIfEmpty(last);
        return value;
    }
}
