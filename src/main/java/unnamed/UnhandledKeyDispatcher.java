/*
 * Searches a view tree depth-first for a view to take an unhandled key, descending only into views
 * present in trackedViews. Children are tried from last to first, and the first non-null result is
 * returned.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dalbeto.pos.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class UnhandledKeyDispatcher {
    public static final ArrayList pendingEvents = new ArrayList();
    public WeakHashMap trackedViews;
    public SparseArray viewTags;
    public WeakReference rootUnhandledKeyViewWeakReference;

    public final View dispatchUnhandledKey(View view) {
        WeakHashMap weakHashMap = this.trackedViews;
        if (weakHashMap != null && weakHashMap.containsKey(view)) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int childCount = viewGroup.getChildCount() - 1; childCount >= 0; childCount--) {
                    View dispatchUnhandledKey = dispatchUnhandledKey(viewGroup.getChildAt(childCount));
                    if (dispatchUnhandledKey != null) {
                        return dispatchUnhandledKey;
                    }
                }
            }
            // Listeners are kept as an ArrayList under a view tag, and only the one at the last
            // index, the most recently added, is touched.
            ArrayList listeners = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
            if (listeners != null) {
                int last = listeners.size() - 1;
                if (last >= 0) {
                    listeners.get(last).getClass();
                    Logger2.flush();
                }
            }
        }
        return null;
    }
}
