package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The body of an HTTP response, read once from source(). contentLength is -1 when unknown.
 */
public abstract class ResponseContent {
    public abstract ContentType contentType();

    public abstract long contentLength();

    public abstract InputStream source();

    /** The whole body; the source is closed afterwards. */
    public byte[] bytes() throws IOException {
        try (InputStream in = source()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
            byte[] bytes = out.toByteArray();
            long length = contentLength();
            if (length != -1 && length != bytes.length) {
                throw new IOException("Content-Length (" + length + ") and stream length (" + bytes.length + ") disagree");
            }
            return bytes;
        }
    }

    /** The whole body as text, in the charset of its content type (UTF-8 by default). */
    public String string() throws IOException {
        ContentType type = contentType();
        Charset charset = type != null && type.charset != null ? Charset.forName(type.charset) : StandardCharsets.UTF_8;
        return new String(bytes(), charset);
    }
}
