package unnamed;

/**
 * The part of a ComponentBundle that loads components.
 */
public interface ComponentLoader {
}
