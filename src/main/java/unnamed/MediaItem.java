package unnamed;

import android.net.Uri;
import android.os.Bundle;

/**
 * An item built by an ItemBuilder: its uri, priority and extras.
 */
public final class MediaItem {
    public final Uri uri;
    public final int priority;
    public final Bundle extras;

    public MediaItem(Uri uri, int priority, Bundle extras) {
        this.uri = uri;
        this.priority = priority;
        this.extras = extras;
    }
}
