package unnamed;

import java.io.IOException;
import java.net.Socket;

/**
 * A framed (HTTP/2 style) connection: frameWriter writes frames to the socket. Once closed, or
 * after a failure, it stays closed.
 */
public final class FrameConnection {
    public final Socket socket;
    public final Writer frameWriter;
    public boolean closed;

    public FrameConnection(Socket socket, BufferedSink sink) {
        this.socket = socket;
        this.frameWriter = new Writer(sink);
    }

    /**
     * Closes the connection because of cause. The error codes are those a GOAWAY frame would send
     * for the connection and its streams (2 is INTERNAL_ERROR). The writer and socket are closed
     * quietly.
     */
    public void closeWithError(int connectionCode, int streamCode, IOException cause) {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        try {
            frameWriter.sink.close();
        } catch (Throwable ignored) {
        }
        Duration.closeQuietly(socket);
    }

    /** Writes frames: a 9-byte header (length, type, flags, stream id) then the payload. */
    public static final class Writer {
        public final BufferedSink sink;

        public Writer(BufferedSink sink) {
            this.sink = sink;
        }

        /** Sends a PING frame (type 6) with an 8-byte payload; ack sets the ACK flag. */
        public synchronized void writePing(int payload1, int payload2, boolean ack) throws IOException {
            // The sink throws IOException undeclared; it is declared here for callers.
            Buffer frame = new Buffer();
            frame.write(new byte[] {0, 0, 8, 6, (byte) (ack ? 1 : 0)}, 0, 5);
            frame.writeInt(0);
            frame.writeInt(payload1);
            frame.writeInt(payload2);
            sink.write(frame, frame.size);
            sink.flush();
        }
    }
}
