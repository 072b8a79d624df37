package unnamed;

/**
 * Marks a read-only collection type (its mutators throw).
 */
public interface MappedMarker {
}
