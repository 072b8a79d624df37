package unnamed;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

/**
 * Delivers values (a load state, a capture result) to a consumer on the consumer's executor, in
 * the order they are dispatched.
 */
public final class Dispatcher {
    public final Executor executor;
    public final Consumer consumer;

    public Dispatcher(Executor executor, Consumer consumer) {
        this.executor = executor;
        this.consumer = consumer;
    }

    public void dispatch(Object value) {
        executor.execute(() -> consumer.accept(value));
    }
}
