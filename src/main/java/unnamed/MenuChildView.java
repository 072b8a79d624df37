package unnamed;

/**
 * A child of an action menu view that says whether a separator goes before or after it.
 */
public interface MenuChildView {
    boolean hasLeadingSeparator();

    boolean hasTrailingSeparator();
}
