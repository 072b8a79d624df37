/*
 * Static helpers that forward content-receiving calls to a View, converting between ContentItem
 * wrappers and the platform ContentInfo.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ViewReceiveContent {
    public static String[] getReceiveContentMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }

    public static ContentItem performReceiveContent(View view, ContentItem contentInfoCompat) {
        ContentInfo received;
        // requireNonNull throws if the wrapper yields no platform ContentInfo.
        ContentInfo contentInfo = (ContentInfo) Objects.requireNonNull(contentInfoCompat.payloadFactory.getContentInfo());
        // A null result means the view consumed all of the content, so nothing remains to return.
        if ((received = view.performReceiveContent(contentInfo)) == null) {
            return null;
        }
        // Getting the same object back means none was consumed, so the caller's wrapper is
        // returned instead of a new one.
        if (received == contentInfo) {
            return contentInfoCompat;
        }
        return new ContentItem(new Dispatcher2(received));
    }

    public static void setOnReceiveContentListener(View view, String[] stringArray, ReceiveContentListener receiveContentListener) {
        // A null listener clears the view's listener instead of wrapping null in an adapter.
        if (receiveContentListener == null) {
            view.setOnReceiveContentListener(stringArray, null);
        } else {
            view.setOnReceiveContentListener(stringArray, new ListenerAdapter(receiveContentListener));
        }
    }
}
