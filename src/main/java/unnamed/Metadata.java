package unnamed;

/**
 * Information about an image (tags, timestamp, rotation) as its reader reports it.
 */
public interface Metadata {
}
