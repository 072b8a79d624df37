package unnamed;

/**
 * The data of a pending request, as copied into a ConfigSnapshot.
 */
public interface RequestData {
}
