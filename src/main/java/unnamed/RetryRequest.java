package unnamed;

import java.util.Objects;

/** Where logged events go: a backend name and a priority. Equal pairs are the same destination. */
public final class RetryRequest {
    public final String backendName;
    public final Priority priority;

    public RetryRequest(String backendName, Priority priority) {
        this.backendName = Objects.requireNonNull(backendName, "Null backendName");
        this.priority = Objects.requireNonNull(priority, "Null priority");
    }

    /** The same backend at another priority. */
    public RetryRequest withPriority(Priority priority) {
        return new RetryRequest(backendName, priority);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RetryRequest)) {
            return false;
        }
        RetryRequest other = (RetryRequest) o;
        return backendName.equals(other.backendName) && priority == other.priority;
    }

    @Override
    public int hashCode() {
        return (backendName.hashCode() ^ 1000003) * 1000003 ^ priority.hashCode();
    }

    @Override
    public String toString() {
        return "TransportContext(" + backendName + ", " + priority + ")";
    }
}
