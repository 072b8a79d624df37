/*
 * Turns off the system's status bar contrast enforcement for one window.
 */
package unnamed;

import android.view.Window;

public abstract class StatusBarContrastHelper {
   public static void disableStatusBarContrastEnforcement(Window window) {
      window.setStatusBarContrastEnforced(false);
   }
}
