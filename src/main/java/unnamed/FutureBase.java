package unnamed;

/**
 * Head of a job's list of completion nodes.
 */
public abstract class FutureBase extends AbstractNode {
}
