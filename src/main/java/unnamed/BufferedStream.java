package unnamed;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A stream read through a buffer.
 */
public final class BufferedStream extends BufferedInputStream {
    public BufferedStream(InputStream in) {
        super(in);
    }
}
