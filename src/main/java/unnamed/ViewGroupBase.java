package unnamed;

/**
 * Base of the helpers that manage a view manager's child views.
 */
public interface ViewGroupBase {
}
