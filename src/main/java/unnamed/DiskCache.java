package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A cache of entries on disk, each with two values (files), bounded by maxSize bytes. A journal
 * file records every change as a line: "DIRTY key" when an edit starts, "CLEAN key len0 len1"
 * when one is committed, "REMOVE key" when an entry goes. lruEntries is kept in access order, so
 * the least recently used entry comes first. Guarded by this object's monitor.
 */
public final class DiskCache implements BundleSource {
    public static final String MAGIC = "libcore.io.DiskLruCache";
    public static final String VERSION = "1";
    public static final int APP_VERSION = 201105;
    public static final int VALUE_COUNT = 2;
    /** Redundant journal lines tolerated before the journal is rewritten. */
    public static final int REDUNDANT_OP_THRESHOLD = 2000;

    public final File directory;
    public final long maxSize;
    public final File journalFile;
    public final File journalFileTmp;
    public final File journalFileBackup;
    public final LinkedHashMap lruEntries = new LinkedHashMap(0, 0.75f, true);
    public final WorkQueue cleanupQueue;
    public final CleanupTask cleanupTask;
    public long size;
    public long nextSequenceNumber;
    /** True when files still open for reading may be deleted, so entries need no reference counts. */
    public boolean sharedAccess;
    public boolean initialized;
    public boolean closed;
    /** The last trim to maxSize failed. */
    public boolean failed;
    /** The last journal rewrite failed; error then drops journal writes. */
    public boolean broken;
    /** Journal lines that a rewrite would drop. */
    public int pending;
    /** The journal writer: an appending sink on journalFile, or an ErrorSink after a failed rewrite. */
    public ByteSink error;

    public DiskCache(File directory, long maxSize, TaskRunner taskRunner) {
        if (maxSize <= 0L) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.directory = directory;
        this.maxSize = maxSize;
        this.journalFile = new File(directory, "journal");
        this.journalFileTmp = new File(directory, "journal.tmp");
        this.journalFileBackup = new File(directory, "journal.bkp");
        this.cleanupQueue = taskRunner.newQueue();
        this.cleanupTask = new CleanupTask(Duration.clientName + " Cache", 0, this);
    }

    /**
     * Ends editor's edit. On success the dirty files become the clean ones and the entry becomes
     * readable; otherwise the dirty files are deleted. An entry first created by this edit needs a
     * value at every index, or the edit is aborted (with IllegalStateException when a value was
     * never opened). Throws IOException undeclared.
     */
    public synchronized void completeEdit(CacheEditor editor, boolean success) {
        DiskCacheEntry entry = (DiskCacheEntry) editor.entry;
        if (entry.editor != editor) {
            throw new IllegalStateException("Check failed.");
        }
        if (success && !entry.readable) {
            boolean[] written = (boolean[]) editor.written;
            for (int i = 0; i < VALUE_COUNT; i++) {
                if (!written[i]) {
                    editor.abort();
                    throw new IllegalStateException("Newly created entry didn't create value for index " + i);
                }
                if (!((File) entry.dirtyFiles.get(i)).exists()) {
                    editor.abort();
                    return;
                }
            }
        }
        for (int i = 0; i < VALUE_COUNT; i++) {
            File dirty = (File) entry.dirtyFiles.get(i);
            if (success && !entry.evicted) {
                if (dirty.exists()) {
                    File clean = (File) entry.cleanFiles.get(i);
                    rename(dirty, clean);
                    long oldLength = entry.lengths[i];
                    long newLength = clean.length();
                    entry.lengths[i] = newLength;
                    size = size - oldLength + newLength;
                }
            } else {
                delete(dirty);
            }
        }
        entry.editor = null;
        if (entry.evicted) {
            removeEntry(entry);
            return;
        }
        pending++;
        ByteSink writer = error;
        if (entry.readable || success) {
            entry.readable = true;
            writer.writeUtf8("CLEAN " + entry.key + lengthsOf(entry) + "\n");
            if (success) {
                entry.sequenceNumber = nextSequenceNumber++;
            }
        } else {
            lruEntries.remove(entry.key);
            writer.writeUtf8("REMOVE " + entry.key + "\n");
        }
        writer.flush();
        if (size > maxSize || shouldFlush()) {
            scheduleCleanup();
        }
    }

    /**
     * Deletes entry's files and forgets it. While its files are still open for reading (and open
     * files cannot be deleted) or it is being edited, it is only marked evicted; the last reader
     * or the editor then removes it. Throws IOException undeclared.
     */
    public synchronized boolean removeEntry(DiskCacheEntry entry) {
        if (!sharedAccess) {
            if (entry.openCount > 0 && error != null) {
                // Marked DIRTY so that after a crash the entry is not trusted.
                error.writeUtf8("DIRTY " + entry.key + "\n");
                error.flush();
            }
            if (entry.openCount > 0 || entry.editor != null) {
                entry.evicted = true;
                return true;
            }
        }
        if (entry.editor != null) {
            // Keeps the running edit from completing normally.
            entry.editor.abortUnlessCommitted();
        }
        for (int i = 0; i < VALUE_COUNT; i++) {
            delete((File) entry.cleanFiles.get(i));
            size -= entry.lengths[i];
            entry.lengths[i] = 0L;
        }
        pending++;
        if (error != null) {
            error.writeUtf8("REMOVE " + entry.key + "\n");
        }
        lruEntries.remove(entry.key);
        if (shouldFlush()) {
            scheduleCleanup();
        }
        return true;
    }

    /** Evicts least recently used entries until size is within maxSize, then flushes the journal. */
    public synchronized void flush() throws IOException {
        if (!initialized) {
            return;
        }
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
        trimLoop:
        while (size > maxSize) {
            for (Iterator it = lruEntries.values().iterator(); it.hasNext(); ) {
                DiskCacheEntry toEvict = (DiskCacheEntry) it.next();
                if (!toEvict.evicted) {
                    removeEntry(toEvict);
                    continue trimLoop;
                }
            }
            break;
        }
        if (size <= maxSize) {
            failed = false;
        }
        if (error != null) {
            error.flush();
        }
    }

    /** True once the journal holds at least 2000 redundant lines and more of them than entries. */
    public boolean shouldFlush() {
        return pending >= REDUNDANT_OP_THRESHOLD && pending >= lruEntries.size();
    }

    /**
     * Rewrites the journal with one line per entry into journal.tmp, then swaps it in (keeping the
     * old journal as journal.bkp until the swap is done) and opens a new appending writer on it.
     */
    public synchronized void flushBuffer() throws IOException {
        if (error != null) {
            error.close();
        }
        BufferedSink sink = new BufferedSink(openSink(journalFileTmp, false));
        try {
            sink.writeUtf8(MAGIC + "\n" + VERSION + "\n" + APP_VERSION + "\n" + VALUE_COUNT + "\n\n");
            for (Object value : new ArrayList(lruEntries.values())) {
                DiskCacheEntry entry = (DiskCacheEntry) value;
                if (entry.editor != null) {
                    sink.writeUtf8("DIRTY " + entry.key + "\n");
                } else {
                    sink.writeUtf8("CLEAN " + entry.key + lengthsOf(entry) + "\n");
                }
            }
        } finally {
            sink.close();
        }
        if (journalFile.exists()) {
            rename(journalFile, journalFileBackup);
        }
        rename(journalFileTmp, journalFile);
        delete(journalFileBackup);
        error = new BufferedSink(openSink(journalFile, true));
        broken = false;
    }

    private void scheduleCleanup() {
        synchronized (cleanupQueue.taskRunner) {
            if (cleanupQueue.schedule(cleanupTask, 0L, false)) {
                cleanupQueue.taskRunner.kickCoordinator(cleanupQueue);
            }
        }
    }

    private static String lengthsOf(DiskCacheEntry entry) {
        StringBuilder result = new StringBuilder();
        for (long length : entry.lengths) {
            result.append(' ').append(length);
        }
        return result.toString();
    }

    private static FileSink openSink(File file, boolean append) throws IOException {
        try {
            return new FileSink(1, new FileOutputStream(file, append), new Timeout());
        } catch (FileNotFoundException e) {
            // The directory may not exist yet.
            file.getParentFile().mkdirs();
            return new FileSink(1, new FileOutputStream(file, append), new Timeout());
        }
    }

    private static void rename(File from, File to) {
        delete(to);
        if (!from.renameTo(to)) {
            throw sneakyThrow(new IOException("failed to rename " + from + " to " + to));
        }
    }

    private static void delete(File file) {
        if (!file.delete() && file.exists()) {
            throw sneakyThrow(new IOException("failed to delete " + file));
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
