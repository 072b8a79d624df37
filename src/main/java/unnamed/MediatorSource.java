package unnamed;

/**
 * One source of a LiveDataMediator: while plugged in it observes its target and passes each new
 * version of the target's value to the observer, once.
 */
public final class MediatorSource implements ValueObserver {
    public final ObservableValue target;
    public final ValueObserver observer;
    public int version = -1;

    public MediatorSource(ObservableValue target, ValueObserver observer) {
        this.target = target;
        this.observer = observer;
    }

    @Override
    public void onChanged(Object value) {
        if (version != target.version) {
            version = target.version;
            observer.onChanged(value);
        }
    }

    /** Stops observing the target. */
    public void detach() {
        target.removeObserver(this);
    }
}
