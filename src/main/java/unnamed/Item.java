package unnamed;

import android.net.Uri;

/**
 * A cache key. Keys are compared with equals; a transient key is one not worth keeping on disk.
 */
public interface Item {
    boolean isTransient();

    boolean containsUri(Uri uri);

    String getUriString();
}
