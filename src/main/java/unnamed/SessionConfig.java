package unnamed;

/**
 * The cancellation side of a FutureCompleterHandle: completed when the handle's future is
 * cancelled or the handle is dropped without ever being set.
 */
public final class SessionConfig extends FutureState {
    public final boolean abandon(Object value) {
        return set(value);
    }
}
