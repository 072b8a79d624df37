package unnamed;

/**
 * A value holder that callers may set and observe (a mutable live value). attach and detach are
 * observe and removeObserver under the names the camera state callers use.
 */
public final class MutableObservable extends androidx.lifecycle.b {
    public void attach(ValueObserver observer) {
        e(observer);
    }

    public void detach(ValueObserver observer) {
        h(observer);
    }
}
