package unnamed;

/**
 * Marks a container that scrolls its content horizontally.
 */
public interface ScrollContainer {
}
