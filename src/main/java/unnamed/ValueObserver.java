package unnamed;

/**
 * Hears each new value of an ObservableValue.
 */
public interface ValueObserver {
    void onChanged(Object value);
}
