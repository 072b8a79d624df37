package unnamed;

/**
 * A node of a native animation graph, identified by tag (-1 until registered).
 */
public abstract class AnimatedNode {
    public int tag = -1;

    /** Recomputes this node's value from its inputs; a node without inputs keeps its value. */
    public void update() {
    }

    /** A one-line description for debugging. */
    public abstract String describe();
}
