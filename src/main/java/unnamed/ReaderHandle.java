package unnamed;

import android.media.ImageReader;

/**
 * Holds an image reader until release closes it (once).
 */
public final class ReaderHandle implements ReleasableResource {
    public final ImageReader reader;
    public boolean released;

    public ReaderHandle(ImageReader reader) {
        this.reader = reader;
    }

    @Override
    public synchronized void release() {
        if (!released) {
            released = true;
            reader.close();
        }
    }
}
