package unnamed;

import java.io.File;

/**
 * Directory helpers for the disk cache.
 */
public final class DirectoryUtil {
    private DirectoryUtil() {
    }

    /**
     * Makes the directory and its parents. A plain file in the way is deleted first; a directory
     * that still does not exist afterwards throws CacheException.
     */
    public static void mkdirs(File directory) throws CacheException {
        if (directory.exists()) {
            if (directory.isDirectory()) {
                return;
            }
            if (!directory.delete()) {
                throw new CacheException("cannot delete file in the way: " + directory);
            }
        }
        if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new CacheException("cannot create directory " + directory);
        }
    }
}
