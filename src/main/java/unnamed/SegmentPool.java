package unnamed;

/**
 * Keeps unused segments for reuse, up to 64 KiB in all. Segments given back must already be
 * unlinked from their buffer.
 */
public abstract class SegmentPool {
    public static final long MAX_SIZE = 64 * 1024;

    public static Segment next;
    public static long byteCount;

    /** A pooled segment, or a new one when the pool is empty; either way it is empty. */
    public static Segment take() {
        synchronized (SegmentPool.class) {
            Segment result = next;
            if (result != null) {
                next = result.next;
                result.next = null;
                byteCount -= Segment.SIZE;
                return result;
            }
        }
        return new Segment();
    }

    /** Returns segment to the pool; when the pool is full it is left to the garbage collector. */
    public static void recycle(Segment segment) {
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        synchronized (SegmentPool.class) {
            if (byteCount + Segment.SIZE > MAX_SIZE) {
                return;
            }
            byteCount += Segment.SIZE;
            segment.next = next;
            segment.pos = 0;
            segment.limit = 0;
            next = segment;
        }
    }
}
