package unnamed;

/**
 * The part of a ComponentBundle that supplies components.
 */
public interface ComponentSource {
}
