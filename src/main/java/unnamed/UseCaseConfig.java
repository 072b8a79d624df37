package unnamed;

/**
 * The config of a use case attached to a camera.
 */
public interface UseCaseConfig {
}
