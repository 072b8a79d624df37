package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * A result delivered over time. It may get intermediate results before a final one, or fail; once
 * final (isFinal) or closed it no longer changes. Listeners are told of every change on the
 * thread that made it. Closing releases the result when it is Closeable.
 */
public class ProgressSource implements DataSource {
    public Object result;
    /** Extras describing the result (or failure), passed on by composite sources. */
    public Map<String, Object> data;
    public Throwable error;
    public float progress;
    public boolean finalState;
    public boolean closed;
    public final ArrayList<DataSourceListener> listeners = new ArrayList<>();

    /** A source that has already failed with error. */
    public static ProgressSource failed(Throwable error) {
        ProgressSource source = new ProgressSource();
        source.setFailure(error, null);
        return source;
    }

    @Override
    public synchronized Object get() {
        return result;
    }

    /** True while a result is held. */
    @Override
    public synchronized boolean isFinished() {
        return result != null;
    }

    /** True once the final result arrived or the source failed. */
    public synchronized boolean isFinal() {
        return finalState;
    }

    public synchronized float getProgress() {
        return progress;
    }

    public void subscribe(DataSourceListener listener) {
        boolean done;
        synchronized (this) {
            if (closed) {
                return;
            }
            listeners.add(listener);
            done = finalState || result != null;
        }
        if (done) {
            if (error != null) {
                listener.onError(this);
            } else {
                listener.onResult(this);
            }
        }
    }

    /** Progress only grows; a lower value is ignored. */
    public void updateProgress(float value) {
        synchronized (this) {
            if (closed || finalState || value < progress) {
                return;
            }
            progress = value;
        }
        ArrayList<DataSourceListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (DataSourceListener listener : current) {
            listener.onProgress(this);
        }
    }

    /** Sets a new result (the old one is released); with isLast the source becomes final. */
    public void finishSource(Object value, boolean isLast, Map<String, Object> extras) {
        Object old;
        synchronized (this) {
            if (closed || finalState) {
                release(value);
                return;
            }
            old = result;
            result = value;
            data = extras;
            if (isLast) {
                finalState = true;
                progress = 1f;
            }
        }
        if (old != null && old != value) {
            release(old);
        }
        notifyListeners(false);
    }

    public void setFailure(Throwable failure, Map<String, Object> extras) {
        synchronized (this) {
            if (closed || finalState) {
                return;
            }
            error = failure;
            data = extras;
            finalState = true;
        }
        notifyListeners(true);
    }

    public void notifyListeners(boolean failed) {
        ArrayList<DataSourceListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (DataSourceListener listener : current) {
            if (failed) {
                listener.onError(this);
            } else {
                listener.onResult(this);
            }
        }
    }

    @Override
    public boolean close() {
        Object old;
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            old = result;
            result = null;
            listeners.clear();
        }
        release(old);
        return true;
    }

    public static void release(Object value) {
        if (value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch (IOException ignored) {
                // A result that fails to close has nothing more to release.
            }
        }
    }
}
