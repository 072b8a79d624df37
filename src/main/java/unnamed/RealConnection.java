package unnamed;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A pooled connection. allocations holds a weak reference per call using it; idleAtNanos is when
 * the last one was released. Once noNewExchanges is set, no new exchange may start on it.
 * Guarded by its own monitor.
 */
public final class RealConnection {
    public final Socket socket;
    public final List allocations = new ArrayList();
    public long idleAtNanos = Long.MAX_VALUE;
    public boolean noNewExchanges;

    public RealConnection(Socket socket) {
        this.socket = socket;
    }

    /** After an I/O failure on this connection, keeps new exchanges off it. */
    public void markFailed() {
        synchronized (this) {
            noNewExchanges = true;
        }
    }
}
