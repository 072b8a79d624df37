/*
 * Resolves system window insets for a view: insets is wrapped as system-window insets and passed
 * through computeSystemWindowInsets. It is then overwritten in place with the insets left to
 * propagate, while outLocalInsets receives the part the view consumes.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
   public static void applyInsets(View view, Rect insets, Rect outLocalInsets) {
      WindowInsets.Builder builder = (new WindowInsets.Builder()).setSystemWindowInsets(Insets.of(insets));
      WindowInsets requested = builder.build();
      WindowInsets computed = view.computeSystemWindowInsets(requested, outLocalInsets);
      Insets systemInsets = computed.getSystemWindowInsets();
      insets.set(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
   }
}
