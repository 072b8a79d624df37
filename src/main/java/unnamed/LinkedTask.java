package unnamed;

import java.util.LinkedList;

/**
 * A pool bucket whose free values wait in a queue, oldest first.
 */
public final class LinkedTask extends Task {
    public LinkedList<Object> queue;

    public LinkedTask(int itemSize, int maxLength, int inUseCount) {
        super(itemSize, maxLength, inUseCount);
    }

    /** A free value, or null; it counts as in use from now on. */
    public Object take() {
        Object value = queue.poll();
        if (value != null) {
            inUseCount++;
        }
        return value;
    }

    /** Takes a value back; it is kept only while fewer than maxLength are free. */
    public void giveBack(Object value) {
        if (inUseCount > 0) {
            inUseCount--;
        }
        if (queue.size() < maxLength) {
            queue.add(value);
        }
    }
}
