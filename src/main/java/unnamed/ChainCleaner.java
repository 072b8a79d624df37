package unnamed;

/**
 * Reduces the certificate chain a server sent to the chain that leads to a trusted root. Built
 * from the trust manager; null in a builder until one is set.
 */
public abstract class ChainCleaner {
}
