package unnamed;

/**
 * Told when a capture session reports an error; the event is the session's config.
 */
public interface ActionListener {
    void onEvent(ResultEvent event);
}
