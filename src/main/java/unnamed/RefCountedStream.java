package unnamed;

import java.io.IOException;

public final class RefCountedStream extends DelegatingSource {
    public boolean closed;
    public final DiskCacheEntry entry;

    public RefCountedStream(DiskCacheEntry entry, Source2 source) {
        super(source);
        this.entry = entry;
    }

    @Override
    public final void close() throws IOException {
        // super.close() runs on every call. Only the count decrement is guarded against repeats.
        super.close();
        if (this.closed) {
            return;
        }
        this.closed = true;
        DiskCacheEntry entry = this.entry;
        synchronized (entry.cache) {
            // The last closer of an evicted entry removes it while holding the cache lock.
            if (--entry.openCount == 0 && entry.evicted) {
                entry.cache.removeEntry(entry);
            }
        }
    }
}
