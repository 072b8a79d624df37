package unnamed;

/**
 * Keeps the last camera state it heard from a camera's state holder (TaskRunnable case 10
 * attaches it).
 */
public final class CameraIdentifierHolder implements ValueObserver {
    public volatile Object state;

    @Override
    public void onChanged(Object value) {
        this.state = value;
    }
}
