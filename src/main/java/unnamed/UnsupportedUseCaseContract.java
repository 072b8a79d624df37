package unnamed;

/**
 * A reason why a use case combination cannot be bound.
 */
public interface UnsupportedUseCaseContract {
}
