/*
 * Wraps an already opened InputStream with its content type and declared length, and hands all
 * three back unchanged; it never reads or closes the stream itself.
 */
package unnamed;

import java.io.InputStream;

/**
 * A response body over a stream.
 */
public final class StreamResponseContent extends ResponseContent {
    public final InputStream stream;
    public final ContentType type;
    public final long length;

    public StreamResponseContent(InputStream stream, ContentType type, long length) {
        this.stream = stream;
        this.type = type;
        this.length = length;
    }

    @Override
    public ContentType contentType() {
        return type;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public InputStream source() {
        return stream;
    }
}
