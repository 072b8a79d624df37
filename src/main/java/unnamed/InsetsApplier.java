/*
 * Adapts the platform window-insets callback to an OnApplyInsetsListener that works on
 * WindowInsetsCompat. Below API 30 it first calls InsetsHelper.prepare, and insets equal to the
 * last stored ones are only forwarded. Other insets are stored, passed to the listener and
 * followed by WindowInsetsHelper2.requestApplyInsets. From API 30 the listener's result is
 * returned with no extra pass.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsApplier implements View.OnApplyWindowInsetsListener {
   public final OnApplyInsetsListener listener;
   /**
    * Null until the first call that stores insets; this class reads it only on the path for API
    * levels below 30.
    */
   public WindowInsetsCompat lastInsets;
   public final View view;

   public InsetsApplier(View view, OnApplyInsetsListener listener) {
      this.view = view;
      this.listener = listener;
      this.lastInsets = null;
   }

   @Override
   public WindowInsets onApplyWindowInsets(View v, WindowInsets originalInsets) {
      WindowInsetsCompat insets = WindowInsetsCompat.wrapInsets(originalInsets, v);
      int sdkInt = Build.VERSION.SDK_INT;
      if (sdkInt < 30) {
         InsetsHelper.prepare(originalInsets, this.view);
         // Unchanged insets are passed to the listener without storing them or requesting a new pass
         if (insets.equals(this.lastInsets)) {
            return this.listener.onApplyWindowInsets(v, insets).getPlatformInsets();
         }
      }

      this.lastInsets = insets;
      WindowInsetsCompat result = this.listener.onApplyWindowInsets(v, insets);
      // From API 30 the insets are still stored each call, but no further apply pass is requested.
      if (sdkInt >= 30) {
         return result.getPlatformInsets();
      }
      WindowInsetsHelper2.requestApplyInsets(v);
      return result.getPlatformInsets();
   }
}
