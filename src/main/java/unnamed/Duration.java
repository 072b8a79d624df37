package unnamed;

import java.io.Closeable;
import java.net.Socket;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers and constants of the HTTP client and its byte streams: timeout checks, bounds
 * checks, quiet closing, the client name used in thread names, UTC.
 */
public abstract class Duration {
    public static final byte[] EMPTY_BYTES = new byte[0];
    // Same array as EMPTY_BYTES, under the name some callers use.
    public static final byte[] BYTES = EMPTY_BYTES;
    public static final TimeZone UTC = TimeZone.getTimeZone("GMT");
    /** Prefix of the client's thread names, such as "OkHttp Dispatcher". */
    public static final String clientName = "OkHttp";
    // Same value as clientName, under the name some callers use.
    public static final String NAME_PREFIX = clientName;

    /**
     * Converts a timeout to whole milliseconds. It must not be negative, must fit in an int, and
     * a positive timeout must not round down to 0 ms: (1, NANOSECONDS) throws.
     */
    public static int checkDuration(long duration, TimeUnit unit) {
        if (duration < 0L) {
            throw new IllegalArgumentException("timeout < 0");
        }
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large.");
        }
        if (millis == 0L && duration > 0L) {
            throw new IllegalArgumentException("timeout too small.");
        }
        return (int) millis;
    }

    /** Throws ArrayIndexOutOfBoundsException unless [offset, offset + byteCount) lies in size. */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    "size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /** Closes closeable, ignoring checked exceptions; runtime exceptions still propagate. */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes socket, ignoring checked exceptions. Android's "bio == null" error for an already
     * closed TLS socket is ignored too; other runtime exceptions and errors propagate.
     */
    public static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (RuntimeException rethrown) {
            if ("bio == null".equals(rethrown.getMessage())) {
                return;
            }
            throw rethrown;
        } catch (Exception ignored) {
        }
    }
}
