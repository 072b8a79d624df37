package unnamed;

import java.util.concurrent.Executor;

/**
 * The executor that the disk caches read and write on.
 */
public final class StorageManagerWrapper {
    public final Executor executor;

    public StorageManagerWrapper(Executor executor) {
        this.executor = executor;
    }
}
