package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One class for several roles, chosen by kind:
 * KIND_CONFIG collects the settings of a disk cache (context, base directory supplier, evictor)
 * that ImageCacheConfig reads; KIND_INSERTER writes one disk cache entry to a temp file and renames
 * it into place on commit; KIND_SCHEDULER retries log uploads after a backoff; KIND_STREAM_FLOW
 * hears the end of the dashboard's preview-stream flow.
 */
public final class CacheBuilder implements ResultCallback5 {
    public static final int KIND_CONFIG = 0;
    public static final int KIND_INSERTER = 1;
    public static final int KIND_SCHEDULER = 2;
    public static final int KIND_STREAM_FLOW = 21;

    public final int kind;

    // KIND_CONFIG
    public Object context;
    public Object baseDirectorySupplier;
    public Object entryEvictor;

    // KIND_INSERTER
    public final File tempFile;
    public final File targetFile;

    /** A disk cache config builder; the base directory defaults to the context's cache dir. */
    public CacheBuilder(Context context) {
        this.kind = KIND_CONFIG;
        this.context = context;
        this.tempFile = null;
        this.targetFile = null;
    }

    /** An inserter writing to tempFile, committed to targetFile. */
    public CacheBuilder(File tempFile, File targetFile) {
        this.kind = KIND_INSERTER;
        this.tempFile = tempFile;
        this.targetFile = targetFile;
    }

    // KIND_SCHEDULER: log uploads retried later on handler, run by uploader (a RetryContext set
    // after construction); scheduled holds the destinations with a retry pending.
    public Object handler;
    public Object uploader;
    public final java.util.Set<Object> scheduled = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** A scheduler of upload retries posted to handler. */
    public CacheBuilder(android.os.Handler handler) {
        this.kind = KIND_SCHEDULER;
        this.handler = handler;
        this.tempFile = null;
        this.targetFile = null;
    }

    /**
     * KIND_SCHEDULER: runs upload attempt for request after 30 s doubled for each earlier attempt,
     * at most one day. Unless force is set, a destination with a retry already pending is left
     * alone.
     */
    public void schedule(RetryRequest request, int attempt, boolean force) {
        checkKind(KIND_SCHEDULER);
        if (!scheduled.add(request) && !force) {
            return;
        }
        long delay = Math.min(30000L << Math.min(Math.max(attempt - 1, 0), 20), 86400000L);
        ((android.os.Handler) handler).postDelayed(
                new NetworkRetryTask((RetryContext) uploader, request, attempt, () -> scheduled.remove(request)), delay);
    }

    /** KIND_INSERTER: copies the whole stream into the temp file (replacing what was written). */
    public void write(InputStream data) throws CacheException {
        checkKind(KIND_INSERTER);
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[16384];
            int read;
            while ((read = data.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            tempFile.delete();
            throw new CacheException("cannot write cache entry " + targetFile, e);
        }
    }

    /** KIND_INSERTER: moves the written temp file into place and returns the stored entry. */
    public CacheEntry commit() throws CacheException {
        checkKind(KIND_INSERTER);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        if (!tempFile.renameTo(targetFile)) {
            tempFile.delete();
            throw new CacheException("cannot commit cache entry " + targetFile);
        }
        targetFile.setLastModified(System.currentTimeMillis());
        return new CacheEntry(targetFile);
    }

    // KIND_STREAM_FLOW: the dashboard controller whose flow this is (in context, as the callback
    // it is), the capture waiters the flow registered with session, and the flag it was built
    // with (kept; the flow does not read it).
    public java.util.List<Object> waiters;
    public Object session;
    public boolean flag;

    public CacheBuilder(ResultCallback5 controller, java.util.List waiters, CaptureSession session, int kind, boolean flag) {
        this.kind = kind;
        this.context = controller;
        this.waiters = waiters;
        this.session = session;
        this.flag = flag;
        this.tempFile = null;
        this.targetFile = null;
    }

    /**
     * KIND_STREAM_FLOW: the preview is streaming. The controller keeps the finished flow until the
     * camera closes; cancelling a done future then does nothing.
     */
    @Override
    public void onSuccess(Object value) {
        checkKind(KIND_STREAM_FLOW);
    }

    /**
     * KIND_STREAM_FLOW: a failed or cancelled flow takes its waiters off the session and hands the
     * failure to the controller, which drops the flow and shows the stream as IDLE.
     */
    @Override
    public void onError(Throwable error) {
        checkKind(KIND_STREAM_FLOW);
        for (Object waiter : waiters) {
            ((CaptureSession) session).remove((CaptureWaiter) waiter);
        }
        waiters.clear();
        ((ResultCallback5) context).onError(error);
    }

    // KIND_CONFIG: further setting entries, each bound under its key; a later entry under the
    // same key replaces the earlier one (UiActionRunnable mode 5 applies one on the UI thread).
    public final java.util.Map<BindingKey, java.util.Map.Entry> boundEntries = new java.util.LinkedHashMap<>();

    public void applyEntry(BindingKey key, java.util.Map.Entry entry) {
        boundEntries.put(key, entry);
    }

    public void checkKind(int expected) {
        if (kind != expected) {
            throw new IllegalStateException("CacheBuilder kind " + kind + " used as kind " + expected);
        }
    }
}
