package unnamed;

/**
 * A value that others watch (the live value of a preview): a zoom snapshot, or the stream state
 * of a preview. Reads see the last value set, from any thread.
 */
public final class PreviewController {
    public volatile Object value;

    public PreviewController(Object initial) {
        this.value = initial;
    }

    public void setStreamState(StreamState state) {
        this.value = state;
    }

    public Object getState() {
        return value;
    }
}
