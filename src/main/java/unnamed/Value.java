package unnamed;

/**
 * A loaded emoji metadata set; metadata is its parsed table.
 */
public class Value {
    public Object metadata;
    /** The emoji font (a Typeface) and each glyph's two UTF-16 chars, glyph i at index 2 * i. */
    public Object typeface;
    public Object glyphChars;

    // As an HTTP exchange (the one whose streams a ResourceHandle holds): which halves are done,
    // and the first failure.
    public boolean requestDone;
    public boolean responseDone;
    public java.io.IOException failure;

    /**
     * Marks the response and/or the request half of the exchange done; e, when not null, is kept
     * unless a failure was already recorded. Returns the recorded failure.
     */
    public synchronized java.io.IOException complete(boolean responseDone, boolean requestDone, java.io.IOException e) {
        if (e != null && this.failure == null) {
            this.failure = e;
        }
        if (responseDone) {
            this.responseDone = true;
        }
        if (requestDone) {
            this.requestDone = true;
        }
        return this.failure;
    }
}
