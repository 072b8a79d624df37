package unnamed;

import java.util.function.Consumer;

/**
 * Observes a source for a LiveDataMediator: each new value of the source goes to the callback.
 */
public final class SourceObserver implements ValueObserver {
    public final Consumer callback;

    public SourceObserver(Consumer callback) {
        this.callback = callback;
    }

    @Override
    public void onChanged(Object value) {
        callback.accept(value);
    }
}
