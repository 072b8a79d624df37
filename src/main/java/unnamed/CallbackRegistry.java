package unnamed;

import android.util.ArrayMap;

import java.util.HashSet;

/**
 * The capture callbacks a camera control reports to, each with the executor it is called on.
 * Adding (DispatchTask case 2) and removing (TaskRunnable case 2) touch both collections, so
 * neither keeps a stale entry.
 */
public final class CallbackRegistry {
    public final HashSet callbacks = new HashSet();
    public final ArrayMap callbackExecutors = new ArrayMap();
}
