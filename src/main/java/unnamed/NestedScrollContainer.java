package unnamed;

/**
 * Marks a container that scrolls its content vertically, nested in other scrolling parents.
 */
public interface NestedScrollContainer {
}
