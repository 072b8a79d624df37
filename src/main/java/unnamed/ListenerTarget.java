package unnamed;

import java.util.concurrent.Executor;

/**
 * Something that runs listeners once it is done: each listener runs on its executor, at once if
 * already done.
 */
public interface ListenerTarget {
    void addListener(Executor executor, Runnable listener);
}
