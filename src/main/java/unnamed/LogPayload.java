package unnamed;

/** One encoded event and the priority it is sent with. */
public final class LogPayload {
    public final byte[] bytes;
    public final Priority priority;

    public LogPayload(byte[] bytes, Priority priority) {
        this.bytes = bytes;
        this.priority = priority;
    }
}
