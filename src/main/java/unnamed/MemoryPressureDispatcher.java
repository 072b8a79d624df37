/*
 * Registers itself for component callbacks on the application context when built, and passes each
 * trim-memory level to every listener in its list; the low-memory and configuration callbacks do
 * nothing.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.facebook.react.bridge.MemoryPressureListener;
import com.dalbeto.pos.App;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MemoryPressureDispatcher implements ComponentCallbacks2 {
    /**
     * Copy-on-write, so listeners can be added or removed while a dispatch is iterating; each
     * element must be a MemoryPressureListener or onTrimMemory throws ClassCastException.
     */
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public MemoryPressureDispatcher(App app) {
        app.getApplicationContext().registerComponentCallbacks(this);
    }

    public final void onLowMemory() {
    }

    public final void onConfigurationChanged(Configuration config) {
    }

    public final void onTrimMemory(int level) {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((MemoryPressureListener) iterator.next()).handleMemoryPressure(level);
        }
    }
}
