package unnamed;

/**
 * Told after an image was closed.
 */
public interface SourceListener {
    void onClose(SourceFactory image);
}
