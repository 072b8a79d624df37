package unnamed;

/**
 * Sends encoded events of one named log source to one destination, in one encoding. Each event
 * goes at its own priority.
 */
public final class EventSender {
    public final LogRuntime runtime;
    public final RetryRequest destination;
    public final String name;
    public final EncodingName encoding;

    public EventSender(LogRuntime runtime, RetryRequest destination, String name, EncodingName encoding) {
        this.runtime = runtime;
        this.destination = destination;
        this.name = name;
        this.encoding = encoding;
    }

    public void send(LogPayload payload) {
        runtime.send(destination.withPriority(payload.priority), encoding, payload);
    }
}
