package unnamed;

/**
 * The stream a use case was given when it was attached (resolution, frame rate ...).
 */
public interface StreamSpec {
}
