package unnamed;

/**
 * A request body: its content type, its length (-1 when unknown) and how to write it.
 */
public abstract class WriterSourceBase {
    public long getSize() {
        return -1L;
    }

    public abstract MediaType getMediaType();

    public abstract void writeTo(ByteSink sink);
}
