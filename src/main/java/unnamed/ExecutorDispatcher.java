package unnamed;

import java.io.Closeable;

/**
 * A dispatcher that runs blocks on an executor it owns; close releases that executor.
 */
public abstract class ExecutorDispatcher extends CoroutineDispatcher implements Closeable {
    @Override
    public abstract void close();
}
