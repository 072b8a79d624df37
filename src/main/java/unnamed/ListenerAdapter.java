/*
 * Bridges the platform content callback to a ReceiveContentListener: incoming ContentInfo is
 * wrapped in a ContentItem, the listener is asked, and its answer is turned back into ContentInfo.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

/**
 * Lets a ReceiveContentListener serve as the platform's OnReceiveContentListener.
 */
public final class ListenerAdapter implements OnReceiveContentListener {
    public final ReceiveContentListener listener;

    public ListenerAdapter(ReceiveContentListener listener) {
        this.listener = listener;
    }

    @Override
    public ContentInfo onReceiveContent(View view, ContentInfo contentInfo) {
        ContentItem payload = new ContentItem(new Dispatcher2(contentInfo));
        ContentItem remaining = listener.onReceiveContent(view, payload);
        // Null means nothing is left over; the very same item back means the original ContentInfo
        // is returned without rebuilding it.
        if (remaining == null) {
            return null;
        }
        if (remaining == payload) {
            return contentInfo;
        }
        return (ContentInfo) remaining.payloadFactory.getContentInfo();
    }
}
