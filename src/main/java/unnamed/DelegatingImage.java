package unnamed;

/**
 * An image that forwards to another one and tells its listeners when it is closed.
 */
public abstract class DelegatingImage extends ForwardingSource2 implements ListenableImage {
    public DelegatingImage(SourceFactory delegate) {
        super(delegate);
    }
}
