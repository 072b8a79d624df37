package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * The unpacked bytes of a gzip stream.
 */
public final class GzipStream extends GZIPInputStream {
    public GzipStream(InputStream packed) throws IOException {
        super(packed);
    }
}
