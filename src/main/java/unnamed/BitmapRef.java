package unnamed;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * A counted reference to a shared value. Clones share one count; when the last open reference is
 * closed the value is released: given back to its pool, or closed when it is Closeable.
 */
public final class BitmapRef implements Cloneable, Closeable {
    public final Object value;
    public final Pool releaser;
    /** Open references to value, shared by all clones; guarded by itself. */
    public final int[] count;
    public boolean closed;

    public BitmapRef(Object value, Pool releaser, int[] count) {
        this.value = value;
        this.releaser = releaser;
        this.count = count;
    }

    public static BitmapRef of(Closeable value) {
        return value == null ? null : new BitmapRef(value, null, new int[] {1});
    }

    public static BitmapRef of(Object value, Pool releaser) {
        return value == null ? null : new BitmapRef(value, releaser, new int[] {1});
    }

    public static boolean isValid(BitmapRef ref) {
        return ref != null && ref.isValid();
    }

    public static void closeSafely(BitmapRef ref) {
        if (ref != null) {
            ref.close();
        }
    }

    /** Like closeSafely, but a failure while releasing is only logged, so an error in flight wins. */
    public static void closeQuietly(BitmapRef ref) {
        try {
            closeSafely(ref);
        } catch (RuntimeException e) {
            Log.w("BitmapRef", "release failed", e);
        }
    }

    public synchronized boolean isValid() {
        return !closed;
    }

    public synchronized Object get() {
        if (closed) {
            throw new IllegalStateException("reference already closed");
        }
        return value;
    }

    @Override
    public synchronized BitmapRef clone() {
        if (closed) {
            throw new IllegalStateException("cannot clone a closed reference");
        }
        synchronized (count) {
            count[0]++;
        }
        return new BitmapRef(value, releaser, count);
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        int left;
        synchronized (count) {
            left = --count[0];
        }
        if (left > 0) {
            return;
        }
        if (releaser != null) {
            releaser.release(value);
        } else if (value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch (IOException e) {
                Log.w("BitmapRef", "close failed", e);
            }
        }
    }
}
