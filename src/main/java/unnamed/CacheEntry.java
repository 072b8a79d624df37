package unnamed;

import java.io.File;

/**
 * A stored cache entry: the file holding its bytes.
 */
public final class CacheEntry {
    public final File file;

    public CacheEntry(File file) {
        this.file = file;
    }

    public long size() {
        return file.length();
    }
}
