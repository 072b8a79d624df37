package unnamed;

import java.io.File;

/**
 * A pool usage tracker that counts nothing, and a native-library recovery step: an unpacked
 * library directory left empty is removed, so the next load unpacks it again (true when one was).
 */
public final class TaskConfig implements UsageTracker, RecoveryStep {
    @Override
    public boolean recover(UnsatisfiedLinkError error, LibrarySource[] sources) {
        boolean removed = false;
        for (LibrarySource source : sources) {
            if (source instanceof UnpackingSoSource) {
                File directory = ((UnpackingSoSource) source).soDirectory;
                String[] files = directory.list();
                if (files != null && files.length == 0 && directory.delete()) {
                    removed = true;
                }
            }
        }
        return removed;
    }
}
