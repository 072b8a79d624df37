package unnamed;

/**
 * A relation an accessibility node declares to another node.
 */
public enum RelationType {
    LABELED_BY,
    CONTROLLED_BY,
    DESCRIBED_BY
}
