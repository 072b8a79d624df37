/*
 * Closeable with two modes, chosen by the constructor. In kind 0 it owns a FileOutputStream that
 * holds a lock on the file's channel. In kind 1 it wraps a supplied InputStream. close switches on
 * kind: it either releases the lock and then closes the output stream, or it closes the input
 * stream.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;

public final class FileLockCloser implements Closeable {

    /**
     * 0 for the file-lock constructor, 1 for the owner and input stream constructor; close
     * branches on it.
     */
    public final int kind;
    public final Object stream;
    public final AutoCloseable lock;

    public FileLockCloser(File file) throws IOException {
        this.kind = 0;
        this.stream = new FileOutputStream(file);
        FileLock fileLock;
        // If lock() throws, the stream is closed before the exception is rethrown, so a failed
        // constructor leaves no open file handle.
        try {
            fileLock = ((FileOutputStream) this.stream).getChannel().lock();
        } catch (Throwable e) {
            ((FileOutputStream) this.stream).close();
            throw e;
        }
        if (fileLock == null) {
            ((FileOutputStream) this.stream).close();
        }
        this.lock = fileLock;
    }

    @Override
    public final void close() throws IOException {
        switch (this.kind) {
            case 0: {
                FileOutputStream fileOutputStream = (FileOutputStream) this.stream;
                // The finally block closes the output stream even if releasing the lock throws;
                // that exception still propagates.
                try {
                    FileLock lock = (FileLock) this.lock;
                    if (lock != null) {
                        lock.release();
                    }
                } finally {
                    fileOutputStream.close();
                }
                return;
            }
            default: {
                AutoCloseable closeable = this.lock;
                ((InputStream) closeable).close();
            }
        }
    }

    public FileLockCloser(StreamOwner owner, InputStream inputStream) {
        this.kind = 1;
        // Kept only as a field; close uses just the input stream stored in lock.
        this.stream = owner;
        this.lock = inputStream;
    }
}
