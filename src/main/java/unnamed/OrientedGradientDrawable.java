/*
 * GradientDrawable subclass that only forwards the orientation and colors to the platform
 * constructor.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;

public final class OrientedGradientDrawable extends GradientDrawable {
   public OrientedGradientDrawable(Orientation orientation, int[] colors) {
      super(orientation, colors);
   }
}
