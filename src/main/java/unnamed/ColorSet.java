package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

/**
 * A disk cache with a staging area in front: images being written are found in viewState (the
 * staging area) before they reach the disk, and reads fall back to the disk cache (fileCache).
 */
public final class ColorSet {
    public final Source fileCache;
    public final Source bufferFactory;
    public final BufferedStreamCopier copier;
    public final ExecutorService readExecutor;
    public final ExecutorService writeExecutor;
    public final JobKeys jobKeys;
    public final ViewState2 viewState = new ViewState2(ViewState2.KIND_STAGING);

    public ColorSet(Source fileCache, Source bufferFactory, BufferedStreamCopier copier, ExecutorService readExecutor, ExecutorService writeExecutor, JobKeys jobKeys) {
        this.fileCache = fileCache;
        this.bufferFactory = bufferFactory;
        this.copier = copier;
        this.readExecutor = readExecutor;
        this.writeExecutor = writeExecutor;
        this.jobKeys = jobKeys;
    }

    /**
     * The stored bytes of key as a Dispatcher2 whose payload is a ByteBufWrapper (the caller
     * closes it), or null on a miss.
     */
    public Dispatcher2 readFromDisk(CacheKey key) throws IOException {
        CacheEntry entry = fileCache.getResource(key);
        if (entry == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) entry.size());
        try (InputStream in = new FileInputStream(entry.file)) {
            copier.copy(in, out);
        }
        byte[] bytes = out.toByteArray();
        BitmapRef ref = BitmapRef.of(new NativeByteBuffer(bytes));
        try {
            return new Dispatcher2(new ByteBufWrapper(ref, bytes.length));
        } finally {
            ref.close();
        }
    }
}
