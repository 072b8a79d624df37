package unnamed;

/**
 * Told when a reader (an ImageReaderProxy) has a new image to acquire.
 */
public interface OnImageAvailableListener {
    void onEvent(ImageReaderProxy reader);
}
