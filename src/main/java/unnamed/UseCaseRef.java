package unnamed;

/**
 * A use case attached to a camera session; compared with equals.
 */
public interface UseCaseRef {
}
