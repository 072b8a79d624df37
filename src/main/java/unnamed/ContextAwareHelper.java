package unnamed;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds an activity's context while it is available (from create to destroy) and tells listeners
 * when it becomes available; a listener added later hears it at once.
 */
public final class ContextAwareHelper {
    public final CopyOnWriteArraySet<ResultCallback3> listeners = new CopyOnWriteArraySet<>();
    public Context context;

    public void addListener(ResultCallback3 listener, ResultPayload activity) {
        if (context != null) {
            listener.onResult(activity);
        }
        listeners.add(listener);
    }

    public void dispatchAvailable(ResultPayload activity) {
        context = activity;
        for (ResultCallback3 listener : listeners) {
            listener.onResult(activity);
        }
    }
}
