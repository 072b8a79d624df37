package unnamed;

/**
 * A marker with no members, such as the one marking a read-only collection type.
 */
public interface MappedMarker {
}
