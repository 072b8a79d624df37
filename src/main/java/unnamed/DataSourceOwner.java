package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A result of increasing quality drawn from several sources, best first. Sources are started in
 * order until one already holds a result; the best one holding a result (lastIndex) is the
 * current one, and worse ones are closed when a better one delivers. It is final when the best
 * source is; it fails only after every source has reported, with the best source's failure.
 */
public final class DataSourceOwner extends ProgressSource {
    public final ArrayList<DataSource> sources;
    public final int sourceCount;
    /** Index of the source whose result is shown; sourceCount while none has one. */
    public int lastIndex;
    public final AtomicInteger finishedCount = new AtomicInteger();
    /** Failure of the best source, delivered once every source has reported. */
    public Throwable failure;
    public Map<String, Object> failureFlag;

    /** suppliers: each get() gives the ProgressSource of one quality, best first. */
    public DataSourceOwner(List<DataSource> suppliers) {
        this.sourceCount = suppliers.size();
        this.lastIndex = sourceCount;
        this.sources = new ArrayList<>(sourceCount);
        for (int i = 0; i < sourceCount; i++) {
            ProgressSource source = (ProgressSource) suppliers.get(i).get();
            sources.add(source);
            source.subscribe(new IndexedDataSourceListener(this, i));
            if (source.isFinished()) {
                break;
            }
        }
    }

    /** Source i if it was started and not dropped, else null. */
    public synchronized DataSource sourceAt(int i) {
        return i < sources.size() ? sources.get(i) : null;
    }

    /** Like sourceAt; callers use it to reach a superseded source and close it. */
    public synchronized DataSource peekSource(int i) {
        return sourceAt(i);
    }

    public synchronized DataSource getCurrent() {
        return sourceAt(lastIndex);
    }

    @Override
    public synchronized Object get() {
        DataSource current = getCurrent();
        return current == null ? null : current.get();
    }

    @Override
    public synchronized boolean isFinished() {
        DataSource current = getCurrent();
        return current != null && current.isFinished();
    }

    /** Source index failed: it is closed; the best source's failure is kept for later. */
    public static void reportError(DataSourceOwner owner, int index, DataSource source) {
        DataSource failed;
        synchronized (owner) {
            // The current source keeps its result; any other failed source is dropped.
            failed = source == owner.getCurrent() ? null : source;
            if (failed != null && owner.sourceAt(index) == source) {
                owner.sources.set(index, null);
            }
        }
        if (failed != null) {
            failed.close();
        }
        if (index == 0) {
            ProgressSource progressSource = (ProgressSource) source;
            owner.failure = progressSource.error;
            owner.failureFlag = progressSource.data;
        }
        if (owner.finishedCount.incrementAndGet() == owner.sourceCount && owner.failure != null) {
            owner.setFailure(owner.failure, owner.failureFlag);
        }
    }

    @Override
    public boolean close() {
        ArrayList<DataSource> toClose;
        synchronized (this) {
            if (closed) {
                return false;
            }
            toClose = new ArrayList<>(sources);
            sources.clear();
        }
        for (DataSource source : toClose) {
            if (source != null) {
                source.close();
            }
        }
        return super.close();
    }
}
