package unnamed;

/**
 * The session config an error or result is reported for.
 */
public interface ResultEvent {
}
