package unnamed;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Receives bytes taken from a Buffer. The methods declare no checked exceptions; an I/O failure is
 * thrown unchanged without being declared.
 */
public interface Sink extends Closeable, Flushable {
    /** Moves byteCount bytes from the head of source into this sink. */
    void write(Buffer source, long byteCount);

    @Override
    void flush();

    @Override
    void close();

    Timeout timeout();
}
