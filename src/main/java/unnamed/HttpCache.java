package unnamed;

import java.io.File;

/** A response cache kept in directory, at most maxSize bytes, stored in a DiskCache. */
public final class HttpCache {
    public final File directory;
    public final long maxSize;
    public final DiskCache cache;

    public HttpCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.cache = new DiskCache(directory, maxSize, TaskRunner.INSTANCE);
    }
}
