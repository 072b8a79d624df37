package unnamed;

import java.lang.ref.WeakReference;

/**
 * Close listener of a wrapped image, by kind:
 * 0: owner is a SafeCloseable (kind 0); tells its weakly held ReferenceTarget, if still alive,
 *    that the image was closed.
 * 1: owner is a SafeCloseImageReaderProxy; counts the image as returned and closes the reader when
 *    it was marked closed and this was its last open image.
 */
public final class CloseAction implements SourceListener {
    public final int kind;
    public final Object owner;

    public CloseAction(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClose(SourceFactory image) {
        switch (this.kind) {
            case 0: {
                ReferenceTarget target = (ReferenceTarget) ((WeakReference) ((SafeCloseable) this.owner).guard).get();
                if (target != null) {
                    target.onImageClosed();
                }
                return;
            }
            case 1: {
                SafeCloseImageReaderProxy reader = (SafeCloseImageReaderProxy) this.owner;
                synchronized (reader.lockOrSurfaces) {
                    reader.outstandingOrCount--;
                    if (reader.closed && reader.outstandingOrCount == 0) {
                        reader.close();
                    }
                }
                return;
            }
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
