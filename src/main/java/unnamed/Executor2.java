package unnamed;

/**
 * Marks a dispatcher whose blocks run on a java.util.concurrent executor.
 */
public interface Executor2 {
}
