/*
 * Component callbacks that ignore every event; onConfigurationChanged only forces a
 * NullPointerException on a null configuration.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

public final class MemoryTrimCallbacks implements ComponentCallbacks2 {
  @Override public final void onConfigurationChanged(Configuration newConfig) {
    newConfig.getClass();
  }

  @Override public final void onLowMemory() {
  }

  @Override public final void onTrimMemory(int level) {
  }
}
