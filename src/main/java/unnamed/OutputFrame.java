package unnamed;

/**
 * A frame handed to an OutputProcessor; closing it gives the image back (once).
 */
public final class OutputFrame implements AutoCloseable {
    public final AutoCloseable image;
    public boolean closed;

    public OutputFrame(AutoCloseable image) {
        this.image = image;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            image.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
