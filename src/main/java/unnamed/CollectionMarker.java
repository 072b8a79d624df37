package unnamed;

/**
 * Marks a read-only collection or iterator: its mutators throw UnsupportedOperationException.
 */
public interface CollectionMarker {
}
