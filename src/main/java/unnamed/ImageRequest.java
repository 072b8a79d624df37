package unnamed;

import android.net.Uri;

/**
 * What image to load: its URI.
 */
public final class ImageRequest {
    public final Uri uri;

    public ImageRequest(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return String.valueOf(uri);
    }
}
