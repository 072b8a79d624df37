package unnamed;

import java.util.LinkedList;

/**
 * Node of a doubly linked list with an int key and a list of values; toString shows only the key.
 */
public final class LinkedEntry {
    public LinkedEntry next;
    public int key;
    public LinkedList values;
    public LinkedEntry prev;

    @Override
    public final String toString() {
        return "LinkedEntry(key: " + this.key + ")";
    }
}
