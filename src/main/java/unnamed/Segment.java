package unnamed;

/**
 * One 8192-byte block of a Buffer. Readable bytes are data[pos..limit); segments of a buffer are
 * linked in a ring through next and prev, so head.prev is the tail.
 */
public final class Segment {
    public static final int SIZE = 8192;

    public final byte[] data;
    public int pos;
    public int limit;
    public Segment next;
    public Segment prev;

    public Segment() {
        this.data = new byte[SIZE];
    }

    /**
     * Unlinks this segment from its ring and returns the segment that followed it, or null when
     * this was the only one.
     */
    public Segment pop() {
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    /** Links segment right after this one and returns it. */
    public Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
