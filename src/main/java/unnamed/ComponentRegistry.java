package unnamed;

/**
 * The part of a ComponentBundle that registers components.
 */
public interface ComponentRegistry {
}
