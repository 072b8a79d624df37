/*
 * Starts an animated image as soon as its final image is set, and ignores the call when no
 * Animatable is passed.
 */
package unnamed;

import android.graphics.drawable.Animatable;

public final class AutoPlayAnimationListener extends ImageLoadListener {
  @Override
  public final void onFinalImageSet(String str, Object obj, Animatable animatable) {
    if (animatable != null) {
      animatable.start();
    }
  }
}
