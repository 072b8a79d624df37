package unnamed;

import java.util.function.BooleanSupplier;

/**
 * The export's cancel check, polled between chunks while the export downloads (kind 0) and while
 * it is copied into the picked document (kind 1): true once the module was torn down.
 */
public final class DownloadProgressListener implements BooleanSupplier {
    public final ExportSession session;
    public final int kind;

    public DownloadProgressListener(ExportSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final boolean getAsBoolean() {
        synchronized (this.session) {
            return this.session.cancelled;
        }
    }
}
