/*
 * Builds fixed settings for an on-disk image cache from a CacheBuilder. The constructor needs a
 * context or a base directory supplier, and creates a supplier from the context when only the
 * context is given. It fixes the directory name, the version and three size limits. Two fields
 * come from shared single instances, each created lazily under its class lock, so every config in
 * the process gets the same objects.
 */
package unnamed;

import android.content.Context;

public final class ImageCacheConfig {
    public final long maxCacheSizeBytes;
    public final CamcorderProfileProvider cacheKeyFactory;
    public final FileSystem cacheEventListener;
    public final int version;
    public final String directoryName;
    public final DirectoryProvider directoryProvider;
    public final long lowDiskCacheSizeBytes;
    public final long veryLowDiskCacheSizeBytes;
    public final EntryEvictor entryEvictor;
    public final Context context;

    public ImageCacheConfig(CacheBuilder builder) {
        this.context = (Context) builder.context;

        DirectoryProvider basePathSupplier = (DirectoryProvider) builder.baseDirectorySupplier;
        boolean hasBaseDirectoryPathSupplier = basePathSupplier != null;
        boolean hasContext = context != null;

        // If both the context and the supplier are missing, construction stops here; the throw
        // null ends the constructor with a NullPointerException even if fail returns.
        if (!(hasBaseDirectoryPathSupplier || hasContext)) {
            ErrorReporter.fail("Either a non-null context or a base directory path or supplier must be provided.");
            throw null;
        }

        if (basePathSupplier == null && this.context != null) {
            // The new supplier is handed this config before construction has finished.
            builder.baseDirectorySupplier = new DirectoryProvider(this, 1);
        }

        this.version = 1;
        this.directoryName = "image_cache";
        DirectoryProvider resolvedBasePathSupplier = (DirectoryProvider) builder.baseDirectorySupplier;
        // The getClass call throws a NullPointerException if the resolved supplier is still null.
        resolvedBasePathSupplier.getClass();
        this.directoryProvider = resolvedBasePathSupplier;
        // The limits are powers of two in bytes: 41943040 is 40 × 1048576 (40 MiB), 10485760 is 10
        // MiB and 2097152 is 2 MiB.
        this.maxCacheSizeBytes = 41943040L;
        this.lowDiskCacheSizeBytes = 10485760L;
        this.veryLowDiskCacheSizeBytes = 2097152L;
        this.entryEvictor = (EntryEvictor) builder.entryEvictor;

        CamcorderProfileProvider keyFactory;
        // Check-then-create runs under the class lock, so concurrent constructors cannot create
        // two instances.
        synchronized (CamcorderProfileProvider.class) {
            if (CamcorderProfileProvider.instance == null) {
                CamcorderProfileProvider.instance = new CamcorderProfileProvider();
            }
            keyFactory = CamcorderProfileProvider.instance;
        }
        this.cacheKeyFactory = keyFactory;

        FileSystem eventListener;
        synchronized (FileSystem.class) {
            if (FileSystem.instance == null) {
                FileSystem.instance = new FileSystem(0);
            }
            eventListener = FileSystem.instance;
        }
        this.cacheEventListener = eventListener;
    }
}
