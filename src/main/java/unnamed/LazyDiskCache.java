/*
 * Wraps a disk cache store that is built only when first needed and rebuilt if its directory
 * disappears. Every CacheStore method goes through getDelegate, which runs under the object's
 * lock. It checks the holder for a missing store, a missing directory, or a directory that no
 * longer exists. In any of these cases it calls createDirectory, which makes the directory and a
 * new DiskStorage over it. The holder starts empty, so the first call always builds the store.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public final class LazyDiskCache implements CacheStore {

    public final CacheLogger errorReporter;
    public final DirectoryProvider directoryProvider;
    public final String directoryName;
    /**
     * Replaced as a whole by createDirectory rather than modified, pairing the root directory with
     * the store built on it.
     */
    public volatile ActionModeCallback holder; // <File, CacheStore>
    public final int maxSize;

    public LazyDiskCache(int maxSize, DirectoryProvider directoryProvider, String directoryName, CacheLogger errorReporter) {
        this.maxSize = maxSize;
        this.errorReporter = errorReporter;
        this.directoryProvider = directoryProvider;
        this.directoryName = directoryName;
        this.holder = new ActionModeCallback(null, null, 25, false);
    }

    @Override
    public Collection listEntries() throws CacheException {
        return getDelegate().listEntries();
    }

    @Override
    public boolean isClosed() {
        // Any IOException while creating or querying the store is reported as not closed.
        try {
            return getDelegate().isClosed();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public CacheEntry openEntry(String entryId, CacheKey cacheKey) throws CacheException {
        return getDelegate().openEntry(entryId, cacheKey);
    }

    @Override
    public boolean hasEntry(String cacheKey, CacheKey cacheKey2) throws CacheException {
        return getDelegate().hasEntry(cacheKey, cacheKey2);
    }

    @Override
    public void flush() {
        // IOException failures are logged, not rethrown.
        try {
            getDelegate().flush();
        } catch (IOException e) {
            Log2.e(LazyDiskCache.class, "purgeUnexpectedResources", e);
        }
    }

    @Override
    public void initialize() throws CacheException {
        getDelegate().initialize();
    }

    @Override
    public CacheBuilder newEditor(Object entryId, String cacheKey) throws IOException {
        return getDelegate().newEditor(entryId, cacheKey);
    }

    @Override
    public long sizeOf(CacheKeyObject keyObject) throws CacheException {
        return getDelegate().sizeOf(keyObject);
    }

    public final void createDirectory() throws CacheException {
        File file = new File((File) this.directoryProvider.get(), this.directoryName);
        try {
            // keeps the catch legal: mkdirs throws CacheException without declaring it
            if (false) {
                throw (CacheException) null;
            }
            // A failure here is rethrown and leaves the holder unchanged, so the next call tries
            // again.
            DirectoryUtil.mkdirs(file);
        } catch (CacheException e) {
            this.errorReporter.getClass();
            throw e;
        }
        String absolutePath = file.getAbsolutePath();
        Log2.handler.getClass();
        // The message is built only when logging at level 3 is enabled.
        if (CacheLogger.isAtLeastLevel(3)) {
            CacheLogger.logMessage(LazyDiskCache.class.getSimpleName(), 3, Log2.format("Created cache directory %s", absolutePath));
        }
        DiskStorage diskStorage = new DiskStorage(file, this.maxSize, this.errorReporter);
        this.holder = new ActionModeCallback(file, diskStorage, 25, false);
    }

    public final synchronized CacheStore getDelegate() throws CacheException {
        // Recreate the delegate when it is missing or its directory no longer exists.
        if (this.holder.delegate == null ||   // was not yet initialized
                this.holder.rootDirectory == null ||
                !((File) this.holder.rootDirectory).exists()) {  // directory removed?
            // Reached when a store and directory are recorded but the directory is missing, so
            // cleanup runs on that path before rebuilding; the initial empty holder skips it.
            if (this.holder.delegate != null && this.holder.rootDirectory != null) {
                FileRemover.delete((File) this.holder.rootDirectory);
            }
            createDirectory();
        }

        CacheStore result = ((CacheStore) this.holder.delegate);
        return (CacheStore) result;
    }

    @Override
    public long remove(String entryId) throws CacheException {
        return getDelegate().remove(entryId);
    }
}
