package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * File locks of native library directories.
 */
public final class FileDeleter {
    private FileDeleter() {
    }

    /**
     * Takes the exclusive lock file lockFile in directory (waiting while another holder has it);
     * closing the result releases it. The directory is created if missing.
     */
    public static FileLockCloser acquireLock(File directory, File lockFile) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("cannot create directory " + directory);
        }
        return new FileLockCloser(lockFile);
    }
}
