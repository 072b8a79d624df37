package unnamed;

/**
 * An image that tells registered listeners when it is closed.
 */
public interface ListenableImage extends SourceFactory {
    void registerListener(SourceListener listener);
}
