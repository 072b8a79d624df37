package unnamed;

/**
 * The part of a ComponentBundle that creates components.
 */
public interface ComponentFactory {
}
