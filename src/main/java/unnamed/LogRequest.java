package unnamed;

/** The record RemoteLogger encodes for one update: the update's three parts, in order. */
public final class LogRequest {
    public final ObjectHolder parts;

    public LogRequest(ObjectHolder parts) {
        this.parts = parts;
    }
}
