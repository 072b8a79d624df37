package unnamed;

import android.view.View;

/**
 * Takes content given to a view. Returns what it did not consume: null when it took everything,
 * the same payload when it took nothing.
 */
public interface ReceiveContentListener {
    ContentItem onReceiveContent(View view, ContentItem payload);
}
