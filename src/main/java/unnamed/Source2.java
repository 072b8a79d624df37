/*
 * Closeable source that reads into a Buffer sink, returns a long count and exposes a timeout.
 */
package unnamed;

import java.io.Closeable;

public interface Source2 extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();
}
