package unnamed;

import java.util.concurrent.CompletableFuture;

/**
 * Completes a future once: set gives its value, setException its failure; later calls do
 * nothing and return false.
 */
public final class ResultCompleter extends CompletableFuture<Object> {
    public boolean set(Object value) {
        return complete(value);
    }

    public boolean setException(Throwable error) {
        return completeExceptionally(error);
    }
}
