package unnamed;

/**
 * Frees a resource that is no longer used (for bitmaps: recycles them).
 */
public interface Recycler {
    void recycle2(Object resource);
}
