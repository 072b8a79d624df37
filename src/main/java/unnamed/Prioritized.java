package unnamed;

/**
 * Something ordered by priority (higher first).
 */
public interface Prioritized {
    int getPriority();
}
