/*
 * Builder contract: set a URI, priority and extras, then build a media item.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public interface ItemBuilder {
    void setUri(Uri uri);

    void setPriority(int priority);

    MediaItem build();

    void setExtras(Bundle extras);
}
