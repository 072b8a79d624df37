/*
 * Byte-ordered input stream that can move to an absolute offset by resetting to its start and then
 * skipping forward.
 */
package unnamed;

import java.io.InputStream;

public final class SeekableByteOrderedDataInputStream extends ByteOrderedDataInputStream
{
    public SeekableByteOrderedDataInputStream(final InputStream stream) {
        super(stream);
        if (!stream.markSupported()) {
            Logger2.illegalArgument("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
        // Marking at the very start with the largest read limit lets the reset in seekForward
        // return to offset 0.
        this.stream.mark(Integer.MAX_VALUE);
    }

    public SeekableByteOrderedDataInputStream(final byte[] buf) {
        super(buf);
        this.stream.mark(Integer.MAX_VALUE);
    }

    public final void seekForward(long offset) {
        try {
            final int position = this.position;
            // A target behind the current position restarts from 0 and skips offset bytes; a
            // target ahead skips only the gap. E.g. position 4 to offset 10 skips 6, while
            // position 10 to offset 4 resets and then skips 4.
            if (position > offset) {
                this.position = 0;
                this.stream.reset();
            }
            else {
                offset -= position;
            }
            this.skipFully((int)offset);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
