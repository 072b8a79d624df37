package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Cache storage in one directory: each resource id is a file "<id>.cnt" under a directory named
 * after the storage version, so a new version never reads an old layout. Writes go to a ".tmp"
 * file that is renamed into place on commit.
 */
public final class DiskStorage implements CacheStore {
    public static final String CONTENT_SUFFIX = ".cnt";
    public static final String TEMP_SUFFIX = ".tmp";

    public final File rootDirectory;
    public final File versionDirectory;
    public final CacheLogger errorReporter;

    public DiskStorage(File rootDirectory, int version, CacheLogger errorReporter) {
        this.rootDirectory = rootDirectory;
        this.versionDirectory = new File(rootDirectory, "v2.ols100." + version);
        this.errorReporter = errorReporter;
    }

    public File contentFile(String resourceId) {
        return new File(versionDirectory, resourceId + CONTENT_SUFFIX);
    }

    @Override
    public void initialize() throws CacheException {
        DirectoryUtil.mkdirs(versionDirectory);
    }

    /** An inserter that writes resourceId's bytes to a temp file until committed. */
    @Override
    public CacheBuilder newEditor(Object debugInfo, String resourceId) throws CacheException {
        initialize();
        File temp = new File(versionDirectory, resourceId + "." + System.nanoTime() + TEMP_SUFFIX);
        return new CacheBuilder(temp, contentFile(resourceId));
    }

    /** The stored entry, or null; reading it counts as a use, so its timestamp is refreshed. */
    @Override
    public CacheEntry openEntry(String resourceId, CacheKey debugInfo) {
        File file = contentFile(resourceId);
        if (!file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return new CacheEntry(file);
    }

    @Override
    public boolean hasEntry(String resourceId, CacheKey debugInfo) {
        return contentFile(resourceId).exists();
    }

    @Override
    public long sizeOf(CacheKeyObject entry) {
        return entry.resource.size();
    }

    /** Deletes the entry; returns the bytes freed, or -1 when the file could not be deleted. */
    @Override
    public long remove(String resourceId) {
        File file = contentFile(resourceId);
        if (!file.exists()) {
            return 0;
        }
        long size = file.length();
        return file.delete() ? size : -1;
    }

    @Override
    public Collection listEntries() {
        ArrayList<CacheKeyObject> entries = new ArrayList<>();
        File[] files = versionDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.endsWith(CONTENT_SUFFIX)) {
                    String id = name.substring(0, name.length() - CONTENT_SUFFIX.length());
                    entries.add(new CacheKeyObject(id, new CacheEntry(file)));
                }
            }
        }
        return entries;
    }

    /** Removes what is not a committed entry: left-over temp files and other versions' directories. */
    @Override
    public void flush() {
        File[] roots = rootDirectory.listFiles();
        if (roots != null) {
            for (File file : roots) {
                if (!file.equals(versionDirectory)) {
                    FileRemover.delete(file);
                }
            }
        }
        File[] files = versionDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().endsWith(CONTENT_SUFFIX)) {
                    FileRemover.delete(file);
                }
            }
        }
    }

    @Override
    public boolean isClosed() {
        return false;
    }
}
