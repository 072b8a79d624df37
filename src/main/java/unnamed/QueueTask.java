package unnamed;

import java.util.concurrent.Callable;

/** A store operation run as a critical section; kind 11 cleans up old events. */
public final class QueueTask implements Callable<Object> {
    public final Defaults store;
    public final int kind;

    public QueueTask(Defaults store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 11:
                return store.cleanUp();
            default:
                throw new IllegalArgumentException("QueueTask kind " + kind);
        }
    }
}
