package unnamed;

import java.io.IOException;

/**
 * A disk cache failure: a directory that cannot be made, or an entry that cannot be read or written.
 */
public final class CacheException extends IOException {
    public CacheException(String message) {
        super(message);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
