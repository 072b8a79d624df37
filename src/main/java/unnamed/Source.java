package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * One class for two roles, picked by the constructor used:
 * kind 0, an HTTP/1 exchange codec: the connection's byte source and sink plus the exchange state
 * (0 idle, 1 request body open, 2 writing request body, 3 reading response headers, 4 response
 * body open, 5 reading response body, 6 closed);
 * kind 1, a byte stream over an InputStream, read with read() and skip();
 * kind 2, an image disk cache over a CacheStore: entries are stored under the SHA-1 of the key.
 * Members of the other role are null, so using them fails with NullPointerException.
 */
public final class Source {
    public final int kind;

    // kind 0: HTTP/1 exchange codec
    public final RealConnection connection;
    public final Source2 source;
    public final BufferedSink sink;
    public int state;

    // kind 1: stream
    public final InputStream input;

    // kind 2: image disk cache
    public final CacheStore store;

    public Source(RealConnection connection, Source2 source, BufferedSink sink) {
        this.kind = 0;
        this.connection = connection;
        this.source = source;
        this.sink = sink;
        this.input = null;
        this.store = null;
    }

    public Source(CacheStore store) {
        this.kind = 2;
        this.store = store;
        this.connection = null;
        this.source = null;
        this.sink = null;
        this.input = null;
    }

    /** kind 2: the stored entry of key, or null when it is not cached. */
    public CacheEntry getResource(CacheKey key) throws IOException {
        String resourceId;
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-1")
                    .digest(key.getUriString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            resourceId = hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return store.openEntry(resourceId, key);
    }

    public Source(InputStream input) {
        this.kind = 1;
        input.getClass();
        this.input = input;
        this.connection = null;
        this.source = null;
        this.sink = null;
        this.store = null;
    }

    /** Skips up to n bytes of the stream and returns how many were skipped (may be 0). */
    public long skip(long n) {
        try {
            return input.skip(n);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /** The next byte of the stream (0-255), or -1 at its end. */
    public int read() {
        try {
            return input.read();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
