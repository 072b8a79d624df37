/*
 * Closeable, sized byte stream that exposes its buffer and remaining count.
 */
package unnamed;

import java.io.Closeable;

public interface ByteStream extends Closeable, Sized {
    TransformType getBuffer();

    int remaining();

    @Override
    int size();

    @Override
    int capacity();
}
