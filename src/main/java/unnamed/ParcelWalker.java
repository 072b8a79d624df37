package unnamed;

/**
 * Walks a parcel in keyed sections. Forked walkers share the three caches with their parent.
 */
public abstract class ParcelWalker {
    public final ParcelTagHandler tagHandler;
    public final ParcelTagHandler readTagHandler;
    public final ParcelTagHandler writeTagHandler;

    public ParcelWalker(ParcelTagHandler tagHandler, ParcelTagHandler readTagHandler, ParcelTagHandler writeTagHandler) {
        this.tagHandler = tagHandler;
        this.readTagHandler = readTagHandler;
        this.writeTagHandler = writeTagHandler;
    }

    /** A walker over the nested section at the current position. */
    public abstract ParcelWalker fork();

    /** Moves to the section with this key; false when the parcel holds none. */
    public abstract boolean seekKey(int key);

    /** Starts writing the section with this key. */
    public abstract void beginSection(int key);
}
