package unnamed;

/**
 * Information about an image (tags, timestamp, rotation) as its reader reports it.
 */
public interface Metadata {
    TagBundle tags();

    long timestamp();

    /** The flash state when the image was taken. */
    int state();
}
