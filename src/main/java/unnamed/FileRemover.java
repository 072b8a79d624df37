package unnamed;

import java.io.File;

/**
 * Deletes a file, or a directory with everything under it.
 */
public final class FileRemover {
    private FileRemover() {
    }

    /** Returns true when nothing is left at the path. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
