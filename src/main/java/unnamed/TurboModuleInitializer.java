/*
 * Passes the list to React Native's DefaultTurboModuleManagerDelegate.initHybrid and returns the
 * native HybridData it creates.
 */
package unnamed;

import com.facebook.jni.HybridData;
import com.facebook.react.defaults.DefaultTurboModuleManagerDelegate;

import java.util.List;

public final class TurboModuleInitializer {
    public final HybridData initHybrid(List<Object> list) {
        HybridData initHybrid;
        initHybrid = DefaultTurboModuleManagerDelegate.initHybrid((List) list);
        return initHybrid;
    }
}
