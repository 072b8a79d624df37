package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Supplies the executor that background loading work (disk reads, local files) runs on.
 */
public final class ExecutorProvider {
    public final ExecutorService executor;

    public ExecutorProvider(ExecutorService executor) {
        this.executor = executor;
    }
}
