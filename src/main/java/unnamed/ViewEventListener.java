/*
 * Callback taking one view event: source and target ids, name, payload map, category, coalescing
 * and batching flags, and dispatch mode.
 */
package unnamed;

import com.facebook.react.bridge.WritableMap;

public interface ViewEventListener {
    public void receiveEvent(int sourceId, int targetId, String eventName, boolean canCoalesceEvent, WritableMap event, int category, boolean supportsBatching, long dispatchMode);
}
