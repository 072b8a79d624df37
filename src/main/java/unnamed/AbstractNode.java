package unnamed;

/**
 * Base of the nodes kept in a job's list of completion handlers.
 */
public abstract class AbstractNode {
}
